/*
 * Builds the home screen grid of app tiles from MainAppResult entries, where the last list
 * position is drawn as an "add" tile that opens MyAppActivity. Tapping a native app (type "0")
 * opens AppDetailActivity for download when its package is not installed; otherwise it bumps a
 * locally stored open counter and launches the app. Tapping a web app first makes sure a local
 * status row exists for the current user, then builds a launch URL that may carry Des3-encoded
 * user and session ids, and starts a web activity. getInstallApp separately rebuilds disPlayList
 * by matching stored app records against the server list. All database work goes through one
 * LocalConnector.
 */
package com.miravia.appplatform.jiangnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksoft.security.Des3;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AppDetailActivity;
import com.miravia.appplatform.jiangnan.activity.AppWEBActivity;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.activity.NewsWebViewActivity;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 应用程序
 *
 */
public class MyDragAdapter<T> extends ArrayAdapter<MainAppResult> {
    private Context context;
    private List<MainAppResult> list;
    private boolean isShowDelete;
    DisplayImageOptions options;
    private ImageLoader loader = ImageLoader.getInstance();
    LocalConnector mLocalConnector = null;
    /**
     * Read once in the constructor and used as the user key for database lookups; the web-launch
     * path rereads the login cache through BaseUtil instead.
     */
    LoginCache mCache=null;
    MainAppResult minstallMainAppResult =null;
    List<MainAppResult> disPlayList=null;//需要显示的数据
    List<MainAppResult> mappDataList=null;//服务端的应用集合
    List<AppInfoEntity> localAppList=null;//本地数据

    ArrayList<MainAppResult> deleteList;
    ArrayList<MainAppResult> appList;

    public MyDragAdapter(Context context, int textViewResourceId, List<MainAppResult> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.list = objects;
        // The app_moren drawable covers the loading, empty-URI and failure states; icons are drawn
        // with a 13 px corner radius and cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.app_moren)
                .showImageForEmptyUri(R.drawable.app_moren)
                .showImageOnFail(R.drawable.app_moren)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(13)).build();
        // One connector serves every database call the adapter makes: status inserts, counter
        // updates and record deletion.
        mLocalConnector = new LocalConnector(context, null);
        mCache=BaseUtil.getLoginCached(context);
    }

    /**
     * 设置是否显示删除
     */
    public void setIsShowDelete(boolean isShowDelete) {
        // notifyDataSetChanged makes the grid rebind every visible tile after the flag changes.
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    /**
     * 设置条目
     */
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MainAppResult item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_drag_item, null);
        }
        convertView.findViewById(R.id.right);
        // The list's final entry is a placeholder for the add tile and none of its own fields are
        // shown: with 5 entries, position 4 becomes the add tile.
        if (position == list.size() - 1) {
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.TopID);
            LinearLayout ll_roundprogressbar = (LinearLayout) convertView.findViewById(R.id.roundProgressBarll);
            // The progress container is hidden in both branches, so a recycled tile never shows
            // it.
            ll_roundprogressbar.setVisibility(View.GONE);
            ((ImageView) convertView.findViewById(R.id.item_image_app)).setImageDrawable(context.getResources().getDrawable(R.drawable.new_add_app));
            TextView name = ((TextView) convertView.findViewById(R.id.item_text_app));
            // On screens below xhdpi density the label drops to 11 sp.
            int dpi = BaseUtil.getDeviceDPI(context);
            if (dpi < DisplayMetrics.DENSITY_XHIGH){
                name.setTextSize(11);
            }
            name.setText("添加");
            //添加点击事件
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyAppActivity.class);
                    context.startActivity(intent);
                }
            });
            // Both branches tag the view with its item, so the tag always matches the position
            // just bound.
            convertView.setTag(item);
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.TopID);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.item_image_app);
            TextView name = (TextView) convertView.findViewById(R.id.item_text_app);
            LinearLayout ll_roundprogressbar = (LinearLayout) convertView.findViewById(R.id.roundProgressBarll);
            ll_roundprogressbar.setVisibility(View.GONE);
            // The icon URL is the download base path followed by the item's image id.
            String imgUrl=Constants.DOWNLOADPATH + item.getImgid();
            loader.displayImage(imgUrl, imageView, options);
            name.setText(item.getName());
            // A fresh listener is set on every bind, so a recycled tile never keeps the previous
            // item's click handler.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a second tap that comes too soon after the first, so one tap cannot
                    // start two activities.
                    if (BaseUtil.isFastDoubleClick()) {
                        return;
                    }
                    //判断应用的类型
                    if("0".equals(item.getType())){//如果是原生应用  判断是否安装
                        // Installed apps go to recordAppOpenSize with type 0, which both counts
                        // the open and launches the package.
                        boolean isAppInstall=BaseUtil.isAppInstalled(context, item.getPackage_name());
                        if(!isAppInstall){
                            //未安装
                            downApp(item);
                        }else{
                            //已安装
                            //记录本地应用打开次数到本地
                            recordAppOpenSize(item.getAppcode(),item.getPackage_name(),0);
                        }

                    }else {//是web应用
                        //从APP_STATUS表中 通过UserID和AppCode查询数据//是否执行插入操作
                        if(!mLocalConnector.selectAppInfoEntity(item.getAppcode(),mCache.getUserId())){
                            AppInfoEntity appStatus = new AppInfoEntity();
                            appStatus.setAppcode(item.getAppcode());
                            appStatus.setAppid(item.getAppid());
                            appStatus.setStatus(1 + "");// 修改状态1为使用。0为不使用
                            appStatus.setWeburl(item.getWeburl());
                            appStatus.setReserve01(mCache.getUserId());
                            mLocalConnector.saveAppStatus(appStatus);
                        }

                        Intent intent = new Intent();
                        // These three display names open NewsWebViewActivity; every other web app
                        // opens AppWEBActivity. The match is on the visible name, not the app
                        // code.
                        if (item.getName().equals("校内新闻") || item.getName().equals("学术讲座")
                                || item.getName().equals("校讯录")) {
                            intent.setClass(context, NewsWebViewActivity.class);
                        } else {
                            intent.setClass(context, AppWEBActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.WEIAPPNAME, item.getName());
                        try {
                            String encodeUserId="";
                            // The account id is preferred; the user id is used when the account id
                            // is null or empty. Each value is passed to Des3.encode with the app
                            // code as second argument.
                            if(BaseUtil.getLoginCached(context).getAccount_id() == null  || "".equals( BaseUtil.getLoginCached(context).getAccount_id())){
                                // '+' is replaced with %2B so it is not read as a space once
                                // placed in the URL query string.
                                encodeUserId = Des3.encode(BaseUtil.getLoginCached(context).getUserId(), item.getAppcode()).replaceAll("\\+", "%2B");
                            }else{
                                encodeUserId = Des3.encode(BaseUtil.getLoginCached(context).getAccount_id(), item.getAppcode()).replaceAll("\\+", "%2B");
                            }
                            // Stays null when BaseUtil has no session id.
                            String sessionId = null;
                            if(!StringUtil.isNullString(BaseUtil.getSessionId())) {
                                sessionId = Des3.encode(BaseUtil.getSessionId(), item.getAppcode()).replaceAll("\\+","%2B");
                            }
                            // Only apps whose is_accept is "1" get the userid and sessionId query
                            // parameters; the rest get the bare web URL.
                            if (item.getIs_accept() != null && "1".equals(item.getIs_accept())) {
                                bundle.putString("appurl", item.getWeburl() + "?userid=" + encodeUserId + "&sessionId=" + sessionId);
                            } else {
                                bundle.putString("appurl", item.getWeburl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println();
                        }
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Type 1 with no package name makes recordAppOpenSize update the counter
                        // without launching anything.
                        recordAppOpenSize(item.getAppcode(),null,1);
                    }
                }
            });
            convertView.setTag(item);
        }
        return convertView;
    }


    /**
     * Rebuilds disPlayList in place, reusing the same list object. The adapter is not notified
     * here, so callers decide when to refresh.
     */
    public void getInstallApp(){
        if(disPlayList==null){
            disPlayList= new ArrayList<>();
        }else{
            disPlayList.clear();
        }
        //获取本地应用
        localAppList = mLocalConnector.selectInstallAppInfoEntity(mCache.getUserId());
        // If either list is null or empty the loops are skipped and disPlayList stays empty.
        if(localAppList!=null && localAppList.size()>0 && mappDataList!=null && mappDataList.size()!=0){
            int localSize =localAppList.size();
            int serverSize=mappDataList.size();
            for(int i=0;i<localSize;i++){
                AppInfoEntity localItem=localAppList.get(i);
                for(int j=0;j<serverSize;j++){
                    MainAppResult serverItem=mappDataList.get(j);
                    // Matches on app code and keeps only server entries whose is_necessary is "0".
                    // The nested loop costs local size × server size, and a duplicate code in
                    // either list adds the entry more than once.
                    if(localItem.getAppcode().equals(serverItem.getAppcode()) && "0".equals(serverItem.getIs_necessary())){
                        //先判断是否安装
                        if("0".equals(serverItem.getType())){
                            // A native app whose package is gone has its local record deleted for
                            // the current user and is left out of the display list.
                            if(!BaseUtil.isAppInstalled(context, serverItem.getPackage_name())){
                                mLocalConnector.deleteOneAppInfoEntity(localItem.getAppcode(), BaseUtil.getLoginCached(context).getUserId());
                            }else{
                                disPlayList.add(serverItem);
                            }
                        }else{
                            disPlayList.add(serverItem);
                        }
                    }
                }
            }
        }
    }
    /**
     * 记录应用使用次数 到本地
     */

    private void recordAppOpenSize(String appcode,String packageName ,int type) {
    	/*
    	 * 先根据appcode 查本地Db
    	 * 如果查询到了
    	 * 更新记录的次数大小  更新本地Db
    	 */
        try {
            // Looks the record up by app code alone, without the user id.
            AppInfoEntity localInfo=mLocalConnector.findAppinfoEntityByAppcode(appcode);
            if(localInfo!=null){
                // reserve02 holds the open count as a decimal string: "4" becomes "5", and null or
                // empty becomes "1".
                if(localInfo.getReserve02()!=null && !"".equals(localInfo.getReserve02())){
                    localInfo.setReserve02(""+(Integer.parseInt(localInfo.getReserve02())+1));
                }else{
                    localInfo.setReserve02("1");
                }
                mLocalConnector.UpdateAppinfoEntityByAppcode(localInfo);
            }
            // Launches only for native opens (type 0 with a package). Because this sits in the
            // same try as the parse, an unparsable count skips both the counter update and the
            // launch.
            if (type == 0 && packageName != null) {
                BaseUtil.openApp(context, packageName, appcode);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 应用未安装 跳转到下载详情界面
     *
     * @param item
     */
    private void downApp(MainAppResult item) {
        // Passes the app's identity, file, icon, package, name, type and is_accept values to the
        // detail screen under the Constants keys.
        Intent intent = new Intent(context, AppDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CLICKITEMAPPID, item.getAppid());
        bundle.putString(Constants.CLICKITEMAPPCODE, item.getAppcode());
        bundle.putString(Constants.FILEID, item.getFile_id());
        bundle.putString(Constants.ICONURL, item.getImgid());
        bundle.putString(Constants.PACKAGENAME, item.getPackage_name());
        bundle.putString(Constants.APPNAME, item.getName());
        bundle.putString(Constants.TYPE, item.getType());
        bundle.putString(Constants.IS_ACCEPT, item.getIs_accept());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
