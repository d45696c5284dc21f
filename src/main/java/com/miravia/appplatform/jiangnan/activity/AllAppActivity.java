/*
 * Shows a fixed, non-refreshable list of apps passed in through the launching intent's "list"
 * extra, titled from the "title" extra. getView is registered with AllCompositeViewAdapter as its
 * GetViewListener and fills each row from the shared datalist, the login cache and the local
 * database connector the activity inherits. Native apps (type "1") are installed by saving a local
 * database record and opened in an in-app web activity. Other apps are launched through their
 * installed package, or sent to AppDetailActivity to be downloaded. Open counts are raised both in
 * the row's bean and in the local record.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksoft.security.Des3;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.StringUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the title bar and as the row binder for the adapter.
 */
public class AllAppActivity extends BaseActivity implements View.OnClickListener,
		GetViewListener {
	LinearLayout title_finish, title_right;
	Bundle bundle;
	TextView tv_title_logo;
	public ImageLoader loader;
	/**
	 * Both stay empty when the extras lack these keys.
	 */
	String title = "", classifytype = "";
	ListView listview;
	RelativeLayout rl_tuijian_failed;
	PullToRefreshListView pulllistview;
	TextView tv_tuijian_failed;
	Button bt_tuijian_failed;
	DisplayImageOptions options;
	/**
	 * Read once in onCreate; its user id keys the local app records checked in getView and written
	 * by the install click.
	 */
	LoginCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_app);
		loader = ImageLoader.getInstance();
		cache = BaseUtil.getLoginCached(mContext);
		// 图片显示相关设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_moren)
				.showImageForEmptyUri(R.drawable.app_moren)
				.showImageOnFail(R.drawable.app_moren).cacheInMemory(true)
				.cacheOnDisc(true)
				// 设置图片缓存，防止多次加载同一张图片
				.displayer(new RoundedBitmapDisplayer(16))
				.build();
		// getExtras is used without a null check, so the activity must be started with extras.
		bundle=getIntent().getExtras();
		if(!StringUtil.isNullString(bundle.getString("title"))){
			title=bundle.getString("title");
		}
		if(!StringUtil.isNullString(bundle.getString("classifytype"))){
			classifytype=bundle.getString("classifytype");
		}
		// Taken only when present; the unchecked cast relies on the sender putting an ArrayList of
		// AppListBean under "list".
		if(bundle.getSerializable("list")!=null){
			datalist=(ArrayList<AppListBean>)bundle.getSerializable("list");	
		}
		init();
	}

	private void init() {
		pulllistview = (PullToRefreshListView) findViewById(R.id.tjlistview);
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		tv_title_logo.setText(title);
		rl_tuijian_failed = (RelativeLayout) findViewById(R.id.rl_tuijian_failed);
		pulllistview = (PullToRefreshListView) findViewById(R.id.tjlistview);
		tv_tuijian_failed = (TextView) findViewById(R.id.tv_tuijian_failed);
		bt_tuijian_failed = (Button) findViewById(R.id.bt_tuijian_failed);
		title_finish.setOnClickListener(this);
		// With no apps, initView is skipped: the title is still set, but the list gets no adapter
		// and no item click handler.
		if (datalist != null && datalist.size() > 0) {
			initView();
		}
	}private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);
	/**
	 * Binds datalist to applist_item rows, with this activity filling each row, then switches off
	 * the pull gestures.
	 */
	private void initView() {
		listview = pulllistview.getRefreshableView();
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);
		AllCompositeViewAdapter<AppListBean> madapter = new AllCompositeViewAdapter<AppListBean>(
				R.layout.applist_item, datalist, this);
		listview.setAdapter(madapter);
		addScrollListener(pulllistview, listview, madapter);
		madapter.notifyDataSetChanged();
	}

	/**
	 * Turns off pull refresh, pull loading and scroll loading so the list stays static, and wires
	 * row taps to AppDetailActivity.
	 */
	public void addScrollListener(
			final PullToRefreshListView pulllistview,
			final ListView listview,
			final AllCompositeViewAdapter<AppListBean> madapter) {
		pulllistview.setPullLoadEnabled(false);// 加载更多不可用
		pulllistview.setPullRefreshEnabled(false);// 刷新不可用
		pulllistview.setScrollLoadEnabled(false);
		listview.setAdapter(madapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes datalist directly; every field the detail page needs
				// travels as a string extra under keys from Constants.
				AppListBean clickitem = datalist.get(position);
				Intent intent = new Intent(mContext, AppDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.CLICKITEMAPPID,
						clickitem.getAppid());
				bundle.putString(Constants.CLICKITEMAPPCODE,
						clickitem.getAppcode());
				bundle.putString(Constants.FILEID,
						clickitem.getDownPath());
				bundle.putString(Constants.ICONURL,
						clickitem.getAppIconUrl());
				bundle.putString(Constants.PACKAGENAME,
						clickitem.getAppPackage());
				bundle.putString(Constants.APPNAME,
						clickitem.getAppName());
				bundle.putString(Constants.TYPE,
						clickitem.getType());
				bundle.putString(Constants.WEBURL,
						clickitem.getWeburl());
				bundle.putString(Constants.IS_ACCEPT,
						clickitem.getIs_accept());
				intent.putExtras(bundle);
				startActivity(intent);

			}

		});
		// Sets the header label to the current time, formatted by formatDateTime.
		setLastUpdateTime(pulllistview);
	}
	private void setLastUpdateTime(PullToRefreshListView pullbase) {
		String text = formatDateTime(System.currentTimeMillis());
		pullbase.setLastUpdatedLabel(text);
	}
	/**
	 * Returns "" for a zero time; otherwise formats with the month-day hour:minute pattern in the
	 * CHINA locale.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/**
	 * Opens AppDetailActivity for an app that is not installed; the extras match a row tap except
	 * that no WEBURL is passed.
	 */
	private void downApp(Button download, final AppListBean bean) {
			Intent intent = new Intent(mContext, AppDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(Constants.CLICKITEMAPPID,
					bean.getAppid());
			bundle.putString(Constants.CLICKITEMAPPCODE,
					bean.getAppcode());
			bundle.putString(Constants.FILEID, bean.getDownPath());
			bundle.putString(Constants.ICONURL,
					bean.getAppIconUrl());
			bundle.putString(Constants.PACKAGENAME,
					bean.getAppPackage());
			bundle.putString(Constants.APPNAME,
					bean.getAppName());
			bundle.putString(Constants.TYPE,
					bean.getType());
			bundle.putString(Constants.IS_ACCEPT,
					bean.getIs_accept());
			intent.putExtras(bundle);				
			startActivity(intent);		
	}
	@Override
	public void onClick(View v) {
		// Only the back area of the title bar is handled; it closes the activity.
		if (v.getId() == R.id.title_finish) {
			finish();
		}
	}
	/**
	 * Filled only from the "list" extra; both click paths index it by row position, so its order
	 * must match what the adapter shows.
	 */
	List<AppListBean> datalist;

	@Override
	public void getView(View v, Object entity, final int position, ViewGroup viewGroup) {
		final AppListBean bean = (AppListBean) entity;
		ImageView appIcon = (ImageView) v.findViewById(R.id.appIconID);
		TextView userShow = (TextView) v.findViewById(R.id.userShow);
		TextView mTitle = (TextView) v.findViewById(R.id.titleID);
		TextView userDownloadNum = (TextView) v.findViewById(R.id.userDownloadNumID);
		TextView userAddsize = (TextView) v.findViewById(R.id.userAddsizeID);
		TextView appContent = (TextView) v.findViewById(R.id.app_content);
		// The icon URL is DOWNLOADPATH plus the bean's icon path; the stub, empty and failure
		// images are all app_moren, drawn with 16-pixel rounded corners.
		loader.displayImage(Constants.DOWNLOADPATH
				+ bean.getAppIconUrl(), appIcon,
				options, new AnimateFirstDisplayListener());
		mTitle.setText(bean.getAppName());
		// A size held as the literal text "null" is not written to the row.
		if(!"null".equals(bean.getAppSize())){		
		userAddsize.setText(bean.getAppSize());
		}
		appContent.setText(bean.getAppInfo());
		final Button download = (Button) v.findViewById(R.id.appdownID);
		// Native apps show their open count, with "0" for a null or empty value, and count as
		// installed when the local database has a record for this app code and user.
		if("1".equals(bean.getType())){//原生应用
			if(bean.getopen_time()==null||"".equals(bean.getopen_time())){
				userDownloadNum.setText("0");
			}else{
				userDownloadNum.setText(bean.getopen_time());
			}
			userShow.setText("次打开");
			if(mLocalConnector.selectAppInfoEntity(bean.getAppcode(), cache.getUserId())){
				download.setText("打开");	
			}else{
				download.setText("安装");	
			}
		}else{//外部应用
			// Other apps show their download count and count as installed only when their package
			// is present on the device.
			userDownloadNum.setText(bean.getDownNum());
			userShow.setText("次下载");
			if (BaseUtil.isAppInstalled(mContext, bean.getAppPackage())) {
				download.setText("打开");	
			} else {
				download.setText("下载");				
			}
		}
		download.setTag(bean);
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    ///判断是否为原生应用
                    if ("1".equals(bean.getType())) {
                        //原生模块
                        if(!mLocalConnector.selectAppInfoEntity(bean.getAppcode(), cache.getUserId())){
                            //本地数据中没有则保存，即安装
                            AppPlatFormApplication.getInstance().setIsAddOrDelete("1");
                            // A native app is installed by storing a record with status "1", its
                            // web URL and the user id in reserve01; the button turns to "打开" only
                            // if saveAppStatus reports success.
                            AppInfoEntity mAppinfo = new AppInfoEntity();
                            mAppinfo.setAppcode(bean.getAppcode());
                            mAppinfo.setAppid(bean.getAppid());
                            mAppinfo.setStatus("1");
                            mAppinfo.setWeburl(bean.getWeburl());
                            mAppinfo.setReserve01(cache.getUserId());

                            boolean flag=mLocalConnector.saveAppStatus(mAppinfo);
                        if (!flag) {
                            ToastCoustom.show("安装失败..");
                        } else {
                            download.setText("打开");
                        }
                    }else{
                            Intent intent = new Intent();
                            String appName=bean.getAppName();
                            // These three app names open NewsWebViewActivity; any other native app
                            // opens AppWEBActivity.
                            if(appName.equals("校内新闻") || appName.equals("学术讲座")||appName.equals("校讯录")){
                                //原生模块校内新闻，学术讲座，校讯录
                                intent.setClass(mContext, NewsWebViewActivity.class);
                            }else{
                                intent.setClass(mContext, AppWEBActivity.class);
                            }
                            Bundle mbundle = new Bundle();
                            mbundle.putString(Constants.WEIAPPNAME,
                                    bean.getAppName());
                            // The user id sent is the account id, or the plain user id when no
                            // account id is cached; each "+" in the encoded text becomes "%2B" so
                            // it survives as a query value. If encoding throws, no appurl is put
                            // and the activity still starts.
                            try {
                                //模块地址插入userid(加密)和sessionid
                                String mUserId=null;
                                if (BaseUtil.getLoginCached(mContext).getAccount_id()==null||"".equals(BaseUtil.getLoginCached(mContext).getAccount_id())){
                                    mUserId = Des3.encode(BaseUtil.getLoginCached(mContext).getUserId(), bean.getAppcode()).replaceAll("\\+","%2B");
                                }else{
                                    mUserId = Des3.encode(BaseUtil.getLoginCached(mContext).getAccount_id(), bean.getAppcode()).replaceAll("\\+","%2B");
                                }
                                String mSessionId=null;
                                if(!StringUtil.isNullString(BaseUtil.getSessionId())){
                                    mSessionId = Des3.encode(BaseUtil
                                            .getSessionId(), bean.getAppcode()).replaceAll("\\+","%2B");
                                }
                                // Ids are appended only when is_accept is "1". With no session id,
                                // mSessionId stays null and the concatenation writes the text null
                                // into sessionId.
                                if(bean.getIs_accept()!=null && "1".equals(bean.getIs_accept())){
                                    mbundle.putString("appurl", bean.getWeburl() + "?userid=" + mUserId + "&sessionId=" + mSessionId);
                                }else{
                                    mbundle.putString("appurl", bean.getWeburl());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println();
                            }
                            intent.putExtras(mbundle);
                            startActivity(intent);
                        try {
                            // Bumps the in-memory open count, e.g. "3" to "4"; a null, empty or
                            // non-numeric value makes parseInt throw NumberFormatException and is
                            // left unchanged.
                            datalist.get(position).setopen_time((Integer.parseInt(bean.getopen_time()) + 1) + "");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Also raises the stored count; type 1 skips launching a package because
                        // the web activity has already started.
                        recordAppOpenSize(bean.getAppcode(), null, 1);
                    }
                } else {
                    // An installed external app is counted and launched through recordAppOpenSize
                    // with type 0; otherwise the user goes to the detail page to download it.
                    if (BaseUtil.isAppInstalled(mContext, bean.getAppPackage())) {
                        recordAppOpenSize(bean.getAppcode(), bean.getAppPackage(), 0);
                    } else {
                        downApp(download, bean);
                    }
                }
            }
        });
    }
    /*
    * 计算应用打开次数并更新数据库
    * appCode,appPackage,type(1 原生模块 0外部模块)
    * */
    private void recordAppOpenSize(String appCode,String appPackage,int type){
        //记录应用打开次数
        try {
            // Looks the record up by app code alone, not by user; if none exists nothing is
            // counted, but an external app is still opened.
            AppInfoEntity mAppinfo = mLocalConnector
                    .findAppinfoEntityByAppcode(appCode);
            if (mAppinfo != null) {
                if (mAppinfo.getReserve02() != null
                        && !"".equals(mAppinfo.getReserve02())) {
                    // The counter is kept in reserve02 as text: "4" becomes "5", and null or ""
                    // starts it at "1". A non-numeric value throws, is caught below, and so also
                    // skips opening the app.
                    mAppinfo.setReserve02((Integer.parseInt(mAppinfo
                            .getReserve02()) + 1) + "");
                } else {
                    mAppinfo.setReserve02("1");
                }
                mLocalConnector.UpdateAppinfoEntityByAppcode(mAppinfo);
            }
            // Only external apps with a package name are launched; BaseUtil.openApp also receives
            // the app code.
            if (type == 0 && appPackage != null) {
                BaseUtil.openApp(mContext, appPackage, appCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Fades an icon in over 500 ms the first time its URI loads with a bitmap. The static
	 * synchronized list is shared by every instance of this listener, so later loads of the same
	 * URI, such as on recycled rows, appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
