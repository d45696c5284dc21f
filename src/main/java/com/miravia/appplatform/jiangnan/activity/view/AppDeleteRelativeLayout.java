/*
 * Shows the current user's locally recorded apps in a list with pull refresh and pull load turned
 * off, and lets each row remove its app. Rows come from LocalConnector.selectAllApp and are bound
 * in getView through AllCompositeViewAdapter, which calls back into this view. A row of type "1"
 * loses its four local records at once. Other rows either open the system uninstall screen or, if
 * the package is already gone, lose every record. For a started uninstall the chosen row is kept
 * in minstallMainAppResult, so deleteAppDate or MyInstalledReceiver can remove its remaining info
 * record and reload the list afterwards.
 */
package com.miravia.appplatform.jiangnan.activity.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppResultBean;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own row binder, so each row's delete button can reach the connector, login cache and
 * activity held in these fields.
 */
public class AppDeleteRelativeLayout extends BaseRelativeLayout implements View.OnClickListener, GetViewListener {

	LocalConnector mLocalConnector = null;

	AppPlatFormApplication mPlatFormApplication = null;
	Activity currentActivity = null;
	View rootView = null;

	LoginCache mCache = null;

	List<MainAppResult> disPlayList = null;

	List<MainAppResult> mappDataList = null;

	List<AppInfoEntity> localAppList = null;
    List<AppResultBean> appList=null;
	AllCompositeViewAdapter<AppResultBean> mAdapter = null;
	private ListView listview;
	private PullToRefreshListView pulllistview;

	LinearLayout title_finish;
	LinearLayout title_right;
	TextView tv_title_logo;

	public AppDeleteRelativeLayout(Activity context) {
		super(context);
		currentActivity = context;
		rootView = mBaseInflater.inflate(R.layout.appdelete, null);
		addView(rootView);
		mLocalConnector = new LocalConnector(currentActivity, null);
		mPlatFormApplication = (AppPlatFormApplication) currentActivity.getApplication();
		mappDataList = mPlatFormApplication.getAppDataList();
		// Row icons show a stub while loading and separate images for an empty URI or a failure.
		// They are cached in memory and on disc, and their corners are rounded with radius 12.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(12)).build();
		// Must run last, because it reads rootView and currentActivity and loads the list.
		initView();

	}

	private void initView() {
		pulllistview = (PullToRefreshListView) rootView.findViewById(R.id.applistid12);

		WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);

		int height = wm.getDefaultDisplay().getHeight();
		int statusBarHeight = BaseUtil.getstatubarHeight(currentActivity);
		// 列表高度 = 屏幕高度 - 93dp - 状态栏高度
		int listHeight = height - BaseUtil.dip2px(currentActivity, 93) - statusBarHeight;
		// With a 1920 px screen, density 3 (93 dp = 279 px) and a 72 px status bar, the list gets
		// 1920 - 279 - 72 = 1569 px.
		pulllistview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, listHeight));
		listview = pulllistview.getRefreshableView();
		// Both pull gestures are off, so the list changes only through getInstallApp.
		pulllistview.setPullRefreshEnabled(false);
		pulllistview.setPullLoadEnabled(false);
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);
		// Both refresh directions are marked complete right away, since nothing here loads more
		// rows.
		pulllistview.onPullDownRefreshComplete();
		pulllistview.onPullUpRefreshComplete();
		// Must be set before getInstallApp, which reads its user id.
		mCache = BaseUtil.getLoginCached(currentActivity);
		getInstallApp();
	}

	@SuppressWarnings("unused")
	public void getInstallApp() {
        // Every call rebuilds the adapter from a fresh query, so the same method serves the first
        // load and each reload after a delete.
        appList=mLocalConnector.selectAllApp(mCache.getUserId());
        if(appList!=null&&appList.size()>0){
			mAdapter = new AllCompositeViewAdapter<>(R.layout.delete_applist_item, appList, this);
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}else{
			// Clearing the adapter empties the list when the last app is gone, instead of leaving
			// old rows on screen.
			listview.setAdapter(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the finish button is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.title_finish:
			currentActivity.finish();
			break;
		}
	}

	private ImageLoader loader = ImageLoader.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public void getView(View itemView, Object obj, int position, ViewGroup parent) {
		// obj is this row's element of appList, so the cast holds for rows built by getInstallApp.
		final AppResultBean mainAppResult = (AppResultBean) obj;
		ImageView appIcon = (ImageView) itemView.findViewById(R.id.appIconID);
		TextView titleID = (TextView) itemView.findViewById(R.id.titleID);
		Button deletebtn = (Button) itemView.findViewById(R.id.deletebtn);
		// The icon URL is DOWNLOADPATH plus the bean's icon path; the listener fades the icon in
		// only the first time its URI is shown.
		loader.displayImage(Constants.DOWNLOADPATH + mainAppResult.getAppIconUrl(), appIcon, options,
				new AnimateFirstDisplayListener());

		titleID.setText(mainAppResult.getAppName());
		/*** 删除应用操作 ***/
		deletebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks MyAppActivity as changed on every delete path.
				MyAppActivity.isAddOrDelete = "1";
				// Type "1" rows are removed only from the local tables: info, desk, delete list
				// and home records all go, and the list reloads.
				if ("1".equals(mainAppResult.getType())) {
					// 服务
					mLocalConnector.deleteOneAppInfoEntity(mainAppResult.getApp_code(), mCache.getUserId());
					mLocalConnector.deleteOneDeskApp(mCache.getUserId(), mainAppResult.getApp_code());
					mLocalConnector.deleteOneDeleteAppEntity(mainAppResult.getApp_code(), mCache.getUserId());
					mLocalConnector.deleteOneHomeApp(mainAppResult.getApp_code(), mCache.getUserId());

					getInstallApp();
				} else {
					// 应用
					minstallMainAppResult = mainAppResult;
					// 调用系统卸载的界面
					String appPackage = minstallMainAppResult.getAppPackage();
					boolean installed = BaseUtil.isAppInstalled(currentActivity, appPackage);
					// The uninstall screen runs on its own. The desk, delete and home records go
					// right away, while the info record stays and the list is not reloaded until
					// deleteAppDate or the receiver runs.
					if (installed) {
						Intent intent = new Intent();
						Uri data = Uri.parse("package:" + appPackage);
						intent.setAction(Intent.ACTION_DELETE);
						intent.setData(data);
						intent.putExtra("deleteappcode", mainAppResult.getApp_code());
						currentActivity.startActivity(intent);
						mLocalConnector.deleteOneDeskApp(mCache.getUserId(), mainAppResult.getApp_code());
						mLocalConnector.deleteOneDeleteAppEntity(mainAppResult.getApp_code(), mCache.getUserId());
						mLocalConnector.deleteOneHomeApp(mainAppResult.getApp_code(), mCache.getUserId());
					} else {
						// The package is already absent, so there is nothing to uninstall: every
						// record goes and the list reloads now.
						mLocalConnector.deleteOneAppInfoEntity(mainAppResult.getApp_code(), mCache.getUserId());
						mLocalConnector.deleteOneDeskApp(mCache.getUserId(), mainAppResult.getApp_code());
						mLocalConnector.deleteOneDeleteAppEntity(mainAppResult.getApp_code(), mCache.getUserId());
						mLocalConnector.deleteOneHomeApp(mainAppResult.getApp_code(), mCache.getUserId());
						getInstallApp();
					}
					
					// Both application branches, but not the service branch, tell other views
					// through a local broadcast that the app set changed; the bundle is empty.
					Intent intent = new Intent(NewLancherOneView.ACTION_APP_ADD);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
				}

			}
		});
	}

	MyInstalledReceiver installedReceiver;

	public void onUnReGisterReceiver() {
		// Unregistering a receiver that was never registered throws, hence the null check.
		if (installedReceiver != null) {
			currentActivity.unregisterReceiver(installedReceiver);
		}
	}

	AppResultBean minstallMainAppResult = null;

	/** 删除成功后删除本地数据库数据 */
	public void deleteAppDate() {
		// Null when no application uninstall has been started, or still installed when that uninstall was
		// cancelled and another package went; then only the reload runs.
		if (minstallMainAppResult != null && !BaseUtil.isAppInstalled(currentActivity, minstallMainAppResult.getAppPackage())) {
			// Only the info record is left at this point; the other three were removed when the
			// uninstall started.
			mLocalConnector.deleteOneAppInfoEntity(minstallMainAppResult.getApp_code(), mCache.getUserId());
		}
		// 重新获取安装信息列表
		getInstallApp();

	}

	/**
	 * 程序安装广播接收器
	 */
	public class MyInstalledReceiver extends BroadcastReceiver {
		/**
		 * On a removal, deletes the info record of the last app whose uninstall was started,
		 * whichever package the intent names, then reloads. An added package is read but changes
		 * nothing.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 安装完成
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packagename = intent.getDataString();
			}
			// 卸载完成
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (minstallMainAppResult != null) {
					mLocalConnector.deleteOneAppInfoEntity(minstallMainAppResult.getApp_code(), mCache.getUserId());
				}
				getInstallApp();

			}
		}
	}

	/**
	 * Fades each icon in over 500 ms the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record is shared by every list and grows with each
		 * distinct URI for the life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate, so the URI is not recorded and may still
			// fade in on a later load.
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
