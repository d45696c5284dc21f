/*
 * Lists the apps the current user has added that the server data marks as optional (is_necessary
 * "0"), and lets each one be removed. getInstallApp joins the user's local records with the app
 * list held by the application object, and runs again after each change. Native apps are removed
 * by deleting their local record. Installed external apps go through the system uninstall screen,
 * and MyInstalledReceiver deletes the record when the removal broadcast for the remembered app
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用删除页面
 */
public class AppDeleteActivity extends BaseActivity implements View.OnClickListener,GetViewListener {
	LinearLayout title_finish;
	LinearLayout title_right;
	TextView tv_title_logo;
	// App平台数据
	AppPlatFormApplication mPlatFormApplication = null;
	LoginCache mCache = null;
	// 显示用数据
	List<MainAppResult> disPlayList = null;
	// 服务器端取回的数据（所有数据）
	List<MainAppResult> mappDataList = null;
	// 用户的本地应用数据
	List<AppInfoEntity> localAppList = null;
	// 列表适配器
	AllCompositeViewAdapter<MainAppResult> mAdapter = null;
	private PullToRefreshListView pulllistview;
	private ListView listview;
	private ImageLoader loader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The external app whose uninstall was last requested; the receiver matches removal broadcasts
	 * against its package name.
	 */
	MainAppResult minstallMainAppResult = null;
	// 广播接收者
	MyInstalledReceiver installedReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdelete);
		// Assigned before initView, which reads the local records through this connector.
		mLocalConnector = new LocalConnector(this, null);
		mPlatFormApplication = (AppPlatFormApplication) this.getApplication();
		// Server app list kept by the application object; when it is null or empty, no rows can be
		// shown.
		mappDataList = mPlatFormApplication.getAppDataList();
		// 初始化图片显示参数
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		// 注册应用安装和卸载广播接受者
		installedReceiver = new MyInstalledReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, so the filter must accept that scheme or
		// the receiver gets none of them.
		filter.addDataScheme("package");
		registerReceiver(installedReceiver, filter);
		initView();
	}
	private void initView(){
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		title_finish.setOnClickListener(this);
		title_right.setVisibility(View.GONE);
		tv_title_logo.setText("应用删除");
		pulllistview = (PullToRefreshListView) findViewById(R.id.applistid);
		listview = pulllistview.getRefreshableView();
		pulllistview.setPullRefreshEnabled(false);
		pulllistview.setPullLoadEnabled(false);
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);// 不显示滚动条
		pulllistview.onPullDownRefreshComplete();
		pulllistview.onPullUpRefreshComplete();
		// The user id from this cache selects the local records and is used in every delete.
		mCache = BaseUtil.getLoginCached(AppDeleteActivity.this);
		getInstallApp();
	}
	// 获取用户已安装的app
	private void getInstallApp() {
		// 如果显示用数据为NULL创建列表
		if (disPlayList == null) {
			// Created once and cleared on later calls, so the rows are rebuilt from scratch each
			// time.
			disPlayList = new ArrayList<MainAppResult>();
		} else {
			// 清空显示用数据
			disPlayList.clear();
		}
		// 本地数据库读取应用数据localAppList
		localAppList = mLocalConnector.selectInstallAppInfoEntity(mCache
				.getUserId());
		if (localAppList != null && localAppList.size() > 0) {
			// Without server data no local record can be matched, so the method returns before
			// touching the adapter.
			if(mappDataList==null||mappDataList.size()==0){
				return;
			}
			int appSize = localAppList.size();
			int mainAppSize = mappDataList.size();
			// Nested scan: a server app is shown when its app code equals a local record's and it
			// is optional, and rows follow local record order. E.g. local records A and B with
			// server entries A (is_necessary "1") and B ("0") show only B.
			for (int j = 0; j < appSize; j++) {
				AppInfoEntity appinfo = localAppList.get(j);
				for (int i = 0; i < mainAppSize; i++) {
					MainAppResult mainapp = mappDataList.get(i);
					boolean isEqual = appinfo.getAppcode().equals(
							mainapp.getAppcode());
					if (isEqual&&"0".equals(mainapp.getIs_necessary())) {
						// 相同应用
						disPlayList.add(mainapp);
					}
				}
			}
		}
		// An empty result removes the adapter, so the list shows nothing.
		if ("[]".equals(disPlayList) || disPlayList.size() <= 0) {
			listview.setAdapter(null);

		} else {
			// A new adapter is made on each refresh, with this activity binding each
			// delete_applist_item row.
			mAdapter = new AllCompositeViewAdapter<MainAppResult>(R.layout.delete_applist_item,
					disPlayList, this);
			listview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.title_finish){
			finish();
		}
	}
	@Override
	public void getView(View baseView, Object data, final int position,
						ViewGroup parent) {
		final MainAppResult mainAppResult = (MainAppResult) data;
		ImageView appIcon = (ImageView) baseView.findViewById(R.id.appIconID);
		TextView title = (TextView) baseView.findViewById(R.id.titleID);
		final Button delete = (Button) baseView.findViewById(R.id.deletebtn);
		loader.displayImage(Constants.DOWNLOADPATH+mainAppResult.getImgid(), appIcon, options, new AnimateFirstDisplayListener());
		title.setText(mainAppResult.getName());
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean mInstall=false;
				// A native app has only a local record, so deleting it and rebuilding the list
				// removes the row at once.
				if("1".equals(mainAppResult.getType())){//原生应用
					mLocalConnector.deleteOneAppInfoEntity(mainAppResult.getAppcode(), mCache.getUserId());
					getInstallApp();
				}else{
					String packagename = mainAppResult.getPackage_name();
					// Remembered so the later removal broadcast can be matched to this app.
					minstallMainAppResult = mainAppResult;
					mInstall = BaseUtil.isAppInstalled(AppDeleteActivity.this,
							packagename);
					// An installed package goes to the system uninstall screen, and the list is
					// refreshed later by the receiver, not here; if the package is already gone,
					// only the local record is deleted.
					if (mInstall) {
						Intent intent = new Intent();
						Uri uri = Uri.parse("package:" + packagename);
						intent.setAction(Intent.ACTION_DELETE);
						intent.setData(uri);
						startActivity(intent);
					}else{
						//删除本地未用的数据
						mLocalConnector.deleteOneAppInfoEntity(mainAppResult.getAppcode(), mCache.getUserId());
						getInstallApp();
					}
				}				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// 注销广播
		if (installedReceiver != null) {
			// Paired with registerReceiver in onCreate and run before super.onDestroy.
			unregisterReceiver(installedReceiver);
		}
		super.onDestroy();
	}
	/**
	 * 广播接收者 用来监听程序的安装和卸载
	 */
	public class MyInstalledReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Added packages are read but trigger no refresh.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// Only removal of the remembered package deletes its local record, matched on the
				// full "package:" data string; any removal still reloads the list.
				if(minstallMainAppResult!=null && ("package:" + minstallMainAppResult.getPackage_name()).equals(intent.getDataString())){
					mLocalConnector.deleteOneAppInfoEntity(minstallMainAppResult.getAppcode(), mCache.getUserId());
				}
				// 重新刷新数据
				getInstallApp();
			}
		}
	}
	/**
	 * 图片首次加载时淡入显示
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Has the same first-load fade as the app list, with its own static list of URIs already
		 * shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			// A load with no bitmap is neither animated nor recorded.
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
