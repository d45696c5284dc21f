/*
 * Shows the signed-in user's apps that are installed on the device and have a newer version on the
 * server, and lets each one be downloaded and installed. The constructor calls initView, which
 * sizes the list and calls doThread. doThread posts the app-list request; on success,
 * getInstallApp filters the rows on a worker thread through selectInstallApp into disPlayList and
 * posts message 2, so the main thread builds the adapter. getView binds each row, and its button
 * leads through doUpdateVersion to a download whose progress and completion are posted back to the
 * handler. Completion (message 1) runs doThread again to rebuild the list.
 */
package com.miravia.appplatform.jiangnan.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.LoginActivityNew;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.UpdateAppListBean;
import com.miravia.appplatform.jiangnan.bean.UpdateAppListRequest;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.DownListenter;
import com.miravia.appplatform.jiangnan.download.XutilDownLoad;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.PhoneInfoUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;
import com.miravia.appplatform.jiangnan.view.customwidget.progressbar.NumerProgressDialog;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also the row binder (GetViewListener) for its adapter. It shares resultList, disPlayList and
 * cache between the request callback, the worker thread and the handler.
 */
public class AppUpdateRelativeLayout extends BaseRelativeLayout implements View.OnClickListener, GetViewListener {
    View rootView = null;

    private PullToRefreshListView pulllistview;
    private ListView listview;
    List<UpdateAppListBean> disPlayList = null;

    NumerProgressDialog numerProgressDialog;//进度条

    private ImageLoader loader = ImageLoader.getInstance();//图片下载

    AllCompositeViewAdapter<UpdateAppListBean> mAdapter = null;

    /**
     * Bound to the looper of the thread that constructs this view, so worker and download
     * callbacks hand UI work over by message code: 1 closes the progress dialog and reloads the
     * list, 2 shows disPlayList, and 555 moves the progress bar to arg1.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent only from onDownSuccess with arg1 100; numerProgressDialog already exists
                // by then because the download path creates it first.
                case 1:
                    numerProgressDialog.setProgress(msg.arg1);
                    numerProgressDialog.dismiss();
                    doThread();
                    break;
                case 2:
                    // Rows are shown only when disPlayList has at least one entry; otherwise the
                    // adapter is removed so earlier rows disappear.
                    if (!"[]".equals(disPlayList) && disPlayList.size() > 0) {
                        // A new adapter every time, with delete_applist_item rows filled in by
                        // this class's getView.
                        mAdapter = new AllCompositeViewAdapter<UpdateAppListBean>(R.layout.delete_applist_item,
                                disPlayList, AppUpdateRelativeLayout.this);
                        listview.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        listview.setAdapter(null);
                    }
                    break;
                case 555:
                    numerProgressDialog.setProgress(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };
    Activity currentActivity = null;


    private UpdateAppListRequest updateAppListRequest = null;

    public AppUpdateRelativeLayout(Activity context) {
        super(context);

        this.currentActivity = context;
        rootView = mBaseInflater.inflate(R.layout.appdelete, null);
        this.addView(rootView);

        // Replaces the options that BaseRelativeLayout's constructor just set, so icons here use
        // icon_default and a 12 px corner radius instead of app_moren and 16.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_default)        // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_default)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_default)            // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                                    // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                                        // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(12))// 设置为圆角
                .build();

        initView();
    }

    /**
     * Scratch values written by selectInstallApp for each app it checks; afterwards they hold only
     * the last app's values.
     */
    int appVersionCode;
    Boolean isIntall;

    private void initView() {
        pulllistview = (PullToRefreshListView) rootView.findViewById(R.id.applistid12);

        WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int statusBarHeight = BaseUtil.getstatubarHeight(currentActivity);
        // The list gets the screen height minus 93 dp and the status bar; for example, a 1920 px
        // screen where dip2px gives 279 and the status bar is 72 leaves 1569 px.
        height = height - BaseUtil.dip2px(currentActivity, 93) - statusBarHeight;

        pulllistview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        listview = pulllistview.getRefreshableView();
        // Both pull gestures are off, so the list reloads only when doThread is called.
        pulllistview.setPullRefreshEnabled(false);
        pulllistview.setPullLoadEnabled(false);
        listview.setDivider(null);
        listview.setVerticalScrollBarEnabled(false);
        pulllistview.onPullDownRefreshComplete();
        pulllistview.onPullUpRefreshComplete();
        // First load of the list.
        doThread();


    }

    /**
     * 筛选已安装的应用
     */
    public void getInstallApp() {


        // Filtering queries PackageManager for every app, so it runs off the main thread; the
        // result reaches the UI only through message 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field is reset to an empty list first, so a null or empty resultList still
                // ends in message 2 clearing the list.
                disPlayList = new ArrayList<UpdateAppListBean>();
                if (resultList != null && resultList.size() > 0) {
                    disPlayList = selectInstallApp(resultList);
                }

                handler.sendEmptyMessage(2);
            }
        }).start();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_finish:
                currentActivity.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void getView(View item, Object object, int pos, ViewGroup parent) {
        // The object is one entry of disPlayList, handed over by AllCompositeViewAdapter.
        final UpdateAppListBean appBean = (UpdateAppListBean) object;
        ImageView appIconID;
        TextView titleID;
        Button deletebtn;


        appIconID = (ImageView) item.findViewById(R.id.appIconID);
        titleID = (TextView) item.findViewById(R.id.titleID);
        deletebtn = (Button) item.findViewById(R.id.deletebtn);

        // The icon URL is DOWNLOADPATH plus the bean's iconid; AnimateFirstDisplayListener fades
        // an icon in only the first time its URL loads.
        loader.displayImage(Constants.DOWNLOADPATH + appBean.getIconid(), appIconID, options,
                new AnimateFirstDisplayListener());

        titleID.setText(appBean.getAppname());
        deletebtn.setText("更新");

        deletebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set on MyAppActivity before the dialog opens, so it stays set even
                // if the user cancels.
                MyAppActivity.isAddOrDelete = "1";
                doUpdateVersion(appBean);
            }
        });

    }


    // 刷新
    private void doThread() {

        // Kept in a field; a cache with a null user id sends no request and opens no login screen,
        // so the list stays as it was.
        cache = BaseUtil.getLoginCached(currentActivity);
        if (cache != null && cache.getUserId() != null) {
            Map<String, String> map = new HashMap<>();
            // The request is a JSON object with serviceId 300012, the device IMEI and the user id
            // as mobile. It is URI-encoded and appended to Constants.Api, so it travels in the
            // URL.
            map.put("serviceId", "300012");
            map.put("imei", PhoneInfoUtil.getIMEI(currentActivity));
            map.put("mobile", cache.getUserId());
            String jsonString = JSON.toJSONString(map);
            jsonString = Uri.encode(jsonString);
            RequestUtil.post(Constants.Api + jsonString,
                    new JsonCallback<BaseRowsResponse<UpdateAppListBean>>() {
                        @Override
                        public void onSuccess(Response<BaseRowsResponse<UpdateAppListBean>> response) {
                            BaseRowsResponse<UpdateAppListBean> resopnse = response.body();
                            // Only a response that passes VerifyUtil.checkRows replaces
                            // resultList. Otherwise the old rows stay and a dialog offers a retry;
                            // its right button calls doThread again, with no limit on repeats.
                            if (VerifyUtil.checkRows(resopnse)) {
                                resultList = resopnse.getDataset().getRows();
                                getInstallApp();
                            } else {
                                YesOrNODialog dialog = new YesOrNODialog(currentActivity,
                                        "提示信息", "页面信息获取失败", "取消", "重新连接", new DialogActionAbstract() {
                                    @Override
                                    public void leftAction(YesOrNODialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void rightAction(YesOrNODialog dialog) {
                                        dialog.dismiss();
                                        doThread();
                                    }
                                });
                                dialog.show();
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } else if (cache == null) {
            // With no cached login, the user is sent to the login screen and this activity is
            // closed.
            Intent loginIntent = new Intent(currentActivity, LoginActivityNew.class);
            currentActivity.startActivity(loginIntent);
            currentActivity.finish();
        }
    }

    //剔除新旧版本,再过滤出系统安装的
    public List<UpdateAppListBean> selectInstallApp(List<UpdateAppListBean> appList) {
        // Keeps an app only if its installed versionCode is lower than the server's and
        // BaseUtil.isAppInstalled confirms it. For example, installed 5 against server 7 is kept,
        // and 7 against 7 is dropped.
        List<UpdateAppListBean> needUpdateList = new ArrayList<>();
        UpdateAppListBean u;
        int i = 0;
        while (i < appList.size()) {
            u = appList.get(i);
            appVersionCode = getAppVersionCode(u);
            if (appVersionCode < u.getVersioncode()) {
                isIntall = BaseUtil.isAppInstalled(currentActivity, u.getPackagename());
                if (isIntall) {
                    needUpdateList.add(u);
                }
            }
            i++;
        }

        return needUpdateList;
    }

    //已安装app的版本号
    private int getAppVersionCode(UpdateAppListBean appinfo) {
        // Returned when the package is not found, so uninstalled apps whose server versioncode is
        // 9999 or lower drop out before isAppInstalled is asked.
        int versioncode = 9999;
        PackageManager pm = currentActivity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appinfo.getPackagename(), 0);
            versioncode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versioncode;
    }

    private void doUpdateVersion(final UpdateAppListBean updateBean) {
        // The title is the app name plus 更新信息, and the text is the bean's update_describe; the
        // left button only closes the dialog.
        YesOrNODialog updateDialog = new YesOrNODialog(currentActivity, updateBean.getAppname() + "更新信息",
                updateBean.getUpdate_describe(), "取消", "确定", new DialogActionAbstract() {
            @Override
            public void leftAction(YesOrNODialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightAction(YesOrNODialog dialog) {
                dialog.dismiss();
                // The download starts only when downpath is set and resolves inside
                // Constants.APPDOWNPATH; otherwise confirming just closes the dialog.
                if (updateBean.getDownpath() != null && isInDownloadDir(updateBean.getDownpath())) {
                    // One progress dialog is reused for every download; on reuse its bar is reset
                    // to 0 before it is shown.
                    if (numerProgressDialog == null) {
                        numerProgressDialog = new NumerProgressDialog(currentActivity);
                    } else {
                        numerProgressDialog.getNumberProgressBar().setProgress(0);
                    }
                    numerProgressDialog.show();

                    // The same downpath names both the remote file under DOWNLOADPATH and the file
                    // that onDownSuccess looks for under APPDOWNPATH.
                    String url = Constants.DOWNLOADPATH + updateBean.getDownpath();

                    mXutilDownLoad = new XutilDownLoad(currentActivity, url, updateBean.getDownpath(),
                            new DownListenter<File>() {
                                @Override
                                public void onDownCancelled() {

                                }

                                @Override
                                public void onDownFailure(HttpException e, String msg) {
                                    // On failure the dialog closes and a toast appears; the list
                                    // is not reloaded.
                                    numerProgressDialog.dismiss();
                                    ToastCoustom.show("下载失败");
                                }

                                @Override
                                public void onDownLoading(long total, long current, boolean isUploading) {
                                    // Progress from BaseUtil.getLongDownCount is recomputed only
                                    // once bytes have arrived; until then the previous progressNum
                                    // is posted again.
                                    if (current > 0) {
                                        progressNum = BaseUtil.getLongDownCount(current, total);
                                    }
                                    Message msg = new Message();
                                    msg.what = 555;
                                    msg.arg1 = progressNum;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onDownStart() {

                                }

                                @Override
                                public void onDownSuccess(ResponseInfo<File> responseInfo) {
                                    // Message 1 closes the dialog and reloads the list; the rename
                                    // and install below go ahead independently of it.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = 100;
                                    handler.sendMessage(msg);
                                    // 安装程序
                                    if (updateBean.getDownpath() != null) {
                                        File newFile = new File(Constants.APPDOWNPATH + updateBean.getDownpath());
                                        if (newFile.exists()) {
                                            // The downloaded file gets an .apk suffix, and that
                                            // new path is passed to BaseUtil.installApp.
                                            newFile.renameTo(new File(Constants.APPDOWNPATH + updateBean.getDownpath()
                                                    + ".apk"));

                                            BaseUtil.installApp(currentActivity,
                                                    Constants.APPDOWNPATH + updateBean.getDownpath() + ".apk");
                                        }
                                    }

                                }
                            }, true);
                    mXutilDownLoad.downFile();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Both paths are made canonical, which resolves .. and links, and the base gets a trailing
     * separator so a sibling such as downloads2 does not count as inside downloads. For example,
     * the name ../x resolves above the base and gives false; an IOException also gives false.
     */
    private static boolean isInDownloadDir(String name) {
        try {
            String basePath = new File(Constants.APPDOWNPATH).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(Constants.APPDOWNPATH + name).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The most recently started download.
     */
    XutilDownLoad mXutilDownLoad = null;

    /**
     * The last progress value sent to the handler; it carries over between downloads.
     */
    int progressNum = 0;

    /**
     * Fades in an image the first time its URL finishes loading in this process; later loads of
     * the same URL appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every row and every instance shares one record; entries are
         * only ever added.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A null bitmap is skipped and is not recorded, so a later successful load can
                // still fade in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {

                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * The rows from the last accepted server response, before filtering.
     */
    List<UpdateAppListBean> resultList = null;
    LoginCache cache = null;
}
