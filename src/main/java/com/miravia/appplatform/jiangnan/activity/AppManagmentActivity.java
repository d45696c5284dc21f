/*
 * Lets the user manage downloaded apps across three tabs: download tasks, updates and deletion,
 * with the last two supplied by AppUpdateRelativeLayout and AppDeleteRelativeLayout. The task tab
 * shows active downloads from the DownloadManager in a swipe-to-delete list, and completed
 * downloads read from its database in a second list. Each active row's holder is attached through
 * a WeakReference to its download handler's callback, so progress events redraw that row and
 * reload the completed list. A completed row either installs its APK or, when the package is
 * already installed, requests an authorization code, caches it, counts the open and launches the
 * app. A package broadcast receiver, registered in onCreate and unregistered in onDestroy, deletes
 * the installed APK and stores a local record when the package from the last install tap appears.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ksoft.security.Des3;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.view.AppDeleteRelativeLayout;
import com.miravia.appplatform.jiangnan.activity.view.AppUpdateRelativeLayout;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.GetAuthcodeRequest;
import com.miravia.appplatform.jiangnan.bean.GetAuthdcodeResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadInfo;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadManager;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadService;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppManagmentActivity extends BaseActivity implements View.OnClickListener {

	private SwipeMenuListView downloadList;
	private LoadingDialog loadingDialog;
	private DownloadManager downloadManager;
	/**
	 * Single shared image loader, used by both list adapters and the row holders.
	 */
	public ImageLoader loader = ImageLoader.getInstance();
	private RelativeLayout clear;
	private DownloadListAdapter downloadListAdapter;
	private ListView doneDownLoadList = null;
	AppDeleteRelativeLayout mDataDeleteRl = null;
	AppUpdateRelativeLayout mUpdateRl = null;
	LoginCache mCache = null;
	List<DownloadInfo> downInfoList;
	/**
	 * Reloaded from the download database by onCreate, clearapp and refreshDoneList; when a query
	 * throws DbException, the previous value stays, so the callers' null-or-empty checks also
	 * cover a list that was never loaded.
	 */
	List<DownloadInfo> doneList = null;
	private TextView clearTv;
	LinearLayout mbackLinearLayout;
	private TextView downlist_tab_task, downlist_tab_update,downlist_tab_delete;
	private ImageView downlist_line_task, downlist_line_update,downlist_line_delete;
	private RelativeLayout updateRl,deleteRl;
	LinearLayout title_right;
	ImageView title_right_icon;
	private TextView title_add;
	MyInstalledReceiver installedReceiver;
	private Context mAppContext;
	private LinearLayout downll;

	/**
	 * Set when the user taps install on a completed row; the package receiver matches added
	 * packages against it to know which APK to delete and which app to record.
	 */
	DownloadInfo minstallDownloadInfo = null;

	/**
	 * Built in onCreate before any adapter exists; every icon load in both lists passes it to the
	 * loader.
	 */
	DisplayImageOptions options;

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout; the right
	 * title icon gets its image but stays hidden.
	 */
	private void initView() {
		clear = (RelativeLayout) findViewById(R.id.clear);
		downloadList = (SwipeMenuListView) findViewById(R.id.download_list);
		doneDownLoadList = (ListView) findViewById(R.id.donedownload_list);
		clearTv = (TextView) findViewById(R.id.clearapp);
		mbackLinearLayout = (LinearLayout) findViewById(R.id.title_finish);
		downlist_tab_task = (TextView) findViewById(R.id.downlist_tab_task);
		downlist_tab_update = (TextView) findViewById(R.id.downlist_tab_update);
		downlist_tab_delete = (TextView) findViewById(R.id.downlist_tab_delete);
		downlist_line_task = (ImageView) findViewById(R.id.downlist_line_task);
		downlist_line_update = (ImageView) findViewById(R.id.downlist_line_update);
		downlist_line_delete = (ImageView) findViewById(R.id.downlist_line_delete);
		downll = (LinearLayout) findViewById(R.id.downll);
		updateRl = (RelativeLayout) findViewById(R.id.app_updateID);
		deleteRl = (RelativeLayout) findViewById(R.id.app_deleteID);

		title_add = findViewById(R.id.title_add);
		title_right = findViewById(R.id.title_right);
		title_right_icon = findViewById(R.id.title_right_icon);
		title_right_icon.setVisibility(View.GONE);
		title_right_icon.setImageResource(R.drawable.app_manage_icon);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_download_list1);
		// The cached login supplies account, password and user id to getAuthcode, saveApp and the
		// open counter, so it must be loaded before any row can be clicked.
		mCache = BaseUtil.getLoginCached(this);

		//使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)          //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_default)       //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(12))  //设置成圆角图片
				.build();

		// Binds the @OnClick handlers clearapp and back declared on this activity to their views.
		ViewUtils.inject(this);
		loadingDialog = new LoadingDialog(this, "获取用户凭证，请稍候.");
		loadingDialog.setCanceledOnTouchOutside(false);
		initView();
		title_add.setVisibility(View.GONE);
		downlist_tab_task.setOnClickListener(this);
		downlist_tab_update.setOnClickListener(this);
		downlist_tab_delete.setOnClickListener(this);
		mAppContext = getApplicationContext();
		// The same manager serves the database queries for completed rows and the live list read
		// by DownloadListAdapter.
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		try {
			// Only SUCCESS rows count as completed here; the clear row is shown only when at least
			// one exists.
			doneList = downloadManager.getDb().findAll(Selector.from(DownloadInfo.class).where("state", " = ", HttpHandler.State.SUCCESS.value()));
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (doneList == null || doneList.size() == 0) {
			doneDownLoadList.setAdapter(null);
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
		}
		// Registered once per creation; onDestroy unregisters it.
		initeDeleteBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume creates the update and delete views; later resumes, for example after
		// returning from the system installer, only make them reload installed apps.
		if(mUpdateRl == null) {
			mUpdateRl = new AppUpdateRelativeLayout(this);
		} else {
			mUpdateRl.getInstallApp();
		}
		// The child-count check keeps a view from being added to its container a second time on
		// later resumes.
		if (updateRl.getChildCount() == 0) {
			updateRl.addView(mUpdateRl);
		}
		if(mDataDeleteRl == null) {
			mDataDeleteRl = new AppDeleteRelativeLayout(this);
		} else {
			mDataDeleteRl.getInstallApp();
		}
		if (deleteRl.getChildCount() == 0) {
			deleteRl.addView(mDataDeleteRl);
		}
		// A new adapter is built on each resume so it reads the manager's current download list.
		downloadListAdapter = new DownloadListAdapter(mAppContext);
		downloadList.setAdapter(downloadListAdapter);

		// The swipe menu has a single red delete item 90 dp wide, so only menu index 0 needs
		// handling below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(BaseUtil.dp2px(90,AppManagmentActivity.this));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		downloadList.setMenuCreator(creator);
		downloadList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// removeDownload takes the row position as an index into the manager's
						// list; this works because the adapter shows that same list in the same
						// order. The else branch fetches the manager again if the field is null.
						if (downloadManager != null) {
							try {
								downloadManager.removeDownload(position);
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else {
							downloadManager = DownloadService.getDownloadManager(mAppContext);
							try {
								downloadManager.removeDownload(position);
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
						// The adapter is rebuilt so it re-reads the download list after the
						// removal.
						downloadListAdapter = new DownloadListAdapter(mAppContext);
						downloadList.setAdapter(downloadListAdapter);
						downloadListAdapter.notifyDataSetChanged();
						break;
				}
			}
		});
		downloadList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// Reloads the completed list so downloads that finished while the screen was paused show
		// up.
		refreshDoneList();
	}

	@Override
	public void onDestroy() {
		// The receiver is null only if onCreate did not reach initeDeleteBroadcast.
		if(installedReceiver != null) {
			unregisterReceiver(installedReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Clears all SUCCESS and CANCELLED records, a wider set than the completed list shows. It
	 * hides the clear row first, so the row stays hidden even when nothing is found.
	 */
	@OnClick(R.id.clearapp)
	public void clearapp(View v) {
		clear.setVisibility(View.GONE);
		try {
			doneList = downloadManager.getDb().findAll(Selector
					.from(DownloadInfo.class)
					.where("state", " = ", HttpHandler.State.SUCCESS.value())
					.or("state", " = ", HttpHandler.State.CANCELLED.value()));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Nothing to clear when the query finds no rows, or failed before any earlier load.
		if (doneList == null || doneList.size() == 0)
			return;

		if (doneList != null && doneList.size() > 0) {
			//清空list
			for (int i=0; i<doneList.size(); i++) {
				DownloadInfo info = doneList.get(i);
				HttpHandler<File> mhandler = info.getHandler();
				//停止下载
				if(mhandler != null && !mhandler.isCancelled())
					mhandler.cancel();
				//删除数据
				try {
					downloadManager.getDb().delete(info);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			// Binding an adapter over the emptied list clears the screen without another query.
			doneList.clear();
			DoneDownloadListAdapter adapter = new DoneDownloadListAdapter(this, doneList);
			doneDownLoadList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@OnClick(R.id.title_finish)
	public void back(View v) {//返回
		finish();
	}

	/**
	 * 刷新完成列表
	 */
	private void refreshDoneList() {
		try {
			doneList = downloadManager.getDb().findAll(Selector.from(DownloadInfo.class).where("state", " = ", HttpHandler.State.SUCCESS.value()));
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (doneList == null || doneList.size() == 0) {
			doneDownLoadList.setAdapter(null);
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
			// The adapter gets its own copy, separate from doneList, which clearapp later empties
			// in place.
			List downInfoList = new ArrayList<DownloadInfo>();
			for (int i = 0; i < doneList.size(); i++) {
				downInfoList.add(doneList.get(i));
			}
			if (downInfoList != null && downInfoList.size() > 0) {
				DoneDownloadListAdapter adapter = new DoneDownloadListAdapter(this, downInfoList);
				doneDownLoadList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 已完成列表
	 * */
	private class DoneDownloadListAdapter extends BaseAdapter {

		List<DownloadInfo> downList = null;
		Context mContext = null;
		private LayoutInflater mInflater;

		public DoneDownloadListAdapter(Context c, List<DownloadInfo> list) {
			downList = list;
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Assumes a non-null list; the callers pass either a copied non-empty list or the
			// emptied doneList.
			return downList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DownloadInfo mDownloadInfo = downList.get(position);
			// A recycled row is reused as is; its child views are looked up again on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.down_download_item, null);
			}

			ImageView appIcon = (ImageView) convertView.findViewById(R.id.app_iconID);
			Button button = (Button) convertView.findViewById(R.id.buttonID);
			TextView nameTV = (TextView) convertView.findViewById(R.id.appNameID);
			TextView sizeTV = (TextView) convertView.findViewById(R.id.downsizePerID);

			// The icon URL is Constants.DOWNLOADPATH followed by the record's app URL.
			loader.displayImage(Constants.DOWNLOADPATH + mDownloadInfo.getAppurl(), appIcon, options, new AnimateFirstDisplayListener());

			nameTV.setText(mDownloadInfo.getAppname());
			sizeTV.setText("大小  " + BaseUtil.FormetFileSize(mDownloadInfo.getFileLength()));

			// The label reflects install state at bind time; the click handler checks again,
			// because the package may have been installed or removed since.
			if (BaseUtil.isAppInstalled(AppManagmentActivity.this, mDownloadInfo.getAppPackageName())) {
				button.setText("打开");
			} else {
				button.setText("安装");
			}
			button.setOnClickListener(new View.OnClickListener() {
				GetAuthcodeRequest mGetAuthcodeRequest = null;
				BaseResult<GetAuthdcodeResult> mGetAuchcodeResult = null;

				@Override
				public void onClick(View view) {
					if (BaseUtil.isAppInstalled(AppManagmentActivity.this, mDownloadInfo.getAppPackageName())) {
						getAuthcode();
					} else {
						// Sets the application-wide add/delete flag to "1" before starting an
						// install.
						AppPlatFormApplication.getInstance().setIsAddOrDelete("1");
						// Remembered so the package receiver can recognise this install when it
						// completes.
						minstallDownloadInfo = mDownloadInfo;
						// The APK path is APPDOWNPATH + fileID + ".apk", for example fileID "42"
						// gives APPDOWNPATH + "42.apk"; deleteInstallApk builds the same path.
						if (new File(Constants.APPDOWNPATH + mDownloadInfo.getFileID() + ".apk").exists()) {
							BaseUtil.installApp(mContext, Constants.APPDOWNPATH + mDownloadInfo.getFileID() + ".apk");
						} else {
							ToastCoustom.show("安装文件已删除，请重新下载..");
							//未安装且安装包已不存在，需要清空数据
							try {
								// The app is not installed and its APK is gone, so the record is
								// deleted and the list reloaded to drop the row.
								downloadManager.getDb().delete(mDownloadInfo);
								refreshDoneList();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Shows the loading dialog, builds a JSON map of the fixed serviceId, the account
				// and the Des3-encoded password, URI-encodes it, appends it to Constants.Api and
				// posts it. On a valid reply, the first row's authorization code is cached, and
				// then the open is counted and the app launched.
				private void getAuthcode() {
					if(loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("serviceId", "100018");
					map.put("account", mCache.getAccount_id());
					// If encoding throws, the map is sent without a password key.
					try {
						map.put("password", Des3.encode(mCache.getPassword()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String jsonlist = JSON.toJSONString(map);
					// Encoding lets the JSON text be appended to the URL.
					String entity = Uri.encode(jsonlist);
					RequestUtil.post(Constants.Api+entity, new JsonCallback<BaseRowsResponse<GetAuthdcodeResult>>(){
						@Override
						public void onSuccess(Response<BaseRowsResponse<GetAuthdcodeResult>> response) {
							BaseRowsResponse<GetAuthdcodeResult> body = response.body();
							// Only the first row of a reply that passes checkRows is used; any
							// other reply shows the failure toast.
							if (VerifyUtil.checkRows(body)) {
								List<GetAuthdcodeResult> resultRows = body.getDataset().getRows();
								GetAuthdcodeResult mGetAuthdcodeResult = resultRows.get(0);
								String authorizationcode = mGetAuthdcodeResult.getAuthorizationcode();
								// A null or empty code counts as an authentication failure, and
								// the cached login is left unchanged.
								if (authorizationcode == null || "".equals(authorizationcode)) {
									ToastCoustom.show("用户认证失败，请重试..");
									return;
								}
								// The new code is stored and persisted before the open is counted
								// and the app is launched.
								mCache.setAuthorizationCode(authorizationcode);
								BaseUtil.cacheLoginCache(AppManagmentActivity.this, mCache);
								recordAppOpenSize(mDownloadInfo.getAppcode(), mDownloadInfo.getAppPackageName(), 0);
							} else {
								ToastCoustom.show("用户认证失败，请重试..");
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if(loadingDialog!=null && loadingDialog.isShowing()){
								loadingDialog.dismiss();
							}
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * 正在下载列表
	 */
	private class DownloadListAdapter extends BaseAdapter {

		private final Context mContext;
		private List<DownloadInfo> downInfoList;
		private final LayoutInflater mInflater;

		private DownloadListAdapter(Context c) {
			mContext = c;
			downInfoList = downloadManager.getDownloadInfoList();
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list yields an empty list view rather than an error.
			return downInfoList == null ? 0 : downInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DownloadItemViewHolder holder = null;
			DownloadInfo downloadInfo = downInfoList.get(position);
			// A new row gets a holder whose annotated fields and stop click are injected, and it
			// is tagged for reuse; a recycled row's holder is repointed at this position's record.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.download_item, null);
				holder = new DownloadItemViewHolder(downloadInfo);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.refresh();
			} else {
				holder = (DownloadItemViewHolder) convertView.getTag();
				holder.update(downloadInfo);
			}

			// A record with a handler gets a DownloadRequestCallBack installed once on its manager
			// callback, and the callback's user tag is pointed at this row's holder. Progress
			// events then redraw whichever row currently shows the record.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					if (!(managerCallBack.getBaseCallBack() instanceof DownloadRequestCallBack)) {
						managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
					}
				}
				// A WeakReference does not keep the holder reachable, so the callback does not
				// keep a discarded row alive.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
			}
			return convertView;
		}
	}

	/**
	 * @description 显示图片时动画让图片渐入显示
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * One holder per inflated row; its record is swapped whenever the row is recycled for another
	 * position.
	 */
	public class DownloadItemViewHolder {

		@ViewInject(R.id.app_iconID)
		ImageView appIV;
		@ViewInject(R.id.appNameID)
		TextView nameTV;
		@ViewInject(R.id.downsizePerID)
		TextView downSizeTV;
		@ViewInject(R.id.downperID)
		TextView downPerTV;
		@ViewInject(R.id.buttonID)
		Button pauseBtn = null;
		@ViewInject(R.id.downprgressID)
		ProgressBar downPressbar;

		private DownloadInfo downloadInfo;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		/**
		 * Acts by state: waiting, started or loading downloads are stopped; cancelled or failed
		 * ones resume with a fresh callback and redraw the list; finished ones are left alone.
		 */
		@OnClick(R.id.buttonID)
		public void stop(View view) {
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						downloadManager.stopDownload(downloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case CANCELLED:
				case FAILURE:
					try {
						downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					downloadListAdapter.notifyDataSetChanged();
					break;
				case SUCCESS:
					break;
			}
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			this.refresh();
		}

		/**
		 * Shows progress as "done/total" sizes. The percentage and bar come from getLongDownCount
		 * only when the file length is positive; an unknown or zero length shows 0%.
		 */
		public void refresh() {
			loader.displayImage(Constants.DOWNLOADPATH + downloadInfo.getAppurl(), appIV, options, new AnimateFirstDisplayListener());
			nameTV.setText(downloadInfo.getAppname());
			downSizeTV.setText(BaseUtil.FormetFileSize(downloadInfo.getProgress())
					+ "/" + BaseUtil.FormetFileSize(downloadInfo.getFileLength()));
			if (downloadInfo.getFileLength() > 0) {
				int per = BaseUtil.getLongDownCount(downloadInfo.getProgress(), downloadInfo.getFileLength());
				downPressbar.setProgress(per);
				downPerTV.setText(BaseUtil.getLongDownCount(downloadInfo.getProgress(), downloadInfo.getFileLength()) + "%");
			} else {
				downPressbar.setProgress(0);
				downPerTV.setText("0%");
			}
			// The button label follows the state. A finished download is removed from the active
			// list and marked successful in the manager, and a cancelled one reloads the completed
			// list.
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
				case WAITING:
					pauseBtn.setText("等待");
					break;
				case STARTED:
					break;
				case LOADING:
					pauseBtn.setText("暂停 ");
					downloadListAdapter.notifyDataSetChanged();
					break;
				case CANCELLED:
					pauseBtn.setText("继续");
					refreshDoneList();
					break;
				case SUCCESS:
					AppListBean appInfo = new AppListBean();
					appInfo.setAppcode(downloadInfo.getAppcode());
					try {
						downloadManager.removeDownloadFormList(downloadInfo);
						downloadManager.successState(downloadInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					downloadListAdapter.notifyDataSetChanged();
					pauseBtn.setText("打开");
					break;
				case FAILURE:
					pauseBtn.setText("重试 ");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Receives download events for the row tagged in DownloadListAdapter.getView. Every event
	 * redraws that row, and success, failure and cancellation also reload the completed list.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		@SuppressWarnings("unchecked")
		private void refreshListItem() {
			// The user tag is unset until a row has bound this download; until then, there is no
			// row to redraw.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
				// After redrawing, a download whose handler reports SUCCESS is removed from the
				// active list and the list is redrawn.
				if (holder.downloadInfo.getHandler().getState() == HttpHandler.State.SUCCESS) {
					try {
						downloadManager.removeDownloadFormList(holder.downloadInfo);
						downloadListAdapter.notifyDataSetChanged();
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
			refreshDoneList();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshDoneList();
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
			refreshDoneList();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.downlist_tab_task:
				downlist_tab_task.setTextColor(getResources().getColor(R.color.applist_selected));
				downlist_tab_update.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_tab_delete.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_line_task.setVisibility(View.VISIBLE);
				downlist_line_update.setVisibility(View.INVISIBLE);
				downlist_line_delete.setVisibility(View.INVISIBLE);
				downloadList.setVisibility(View.VISIBLE);
				doneDownLoadList.setVisibility(View.VISIBLE);
				downll.setVisibility(View.VISIBLE);
				updateRl.setVisibility(View.GONE);
				deleteRl.setVisibility(View.GONE);
				refreshDoneList();
				break;
			case R.id.downlist_tab_delete:
				downlist_tab_delete.setTextColor(getResources().getColor(R.color.applist_selected));
				downlist_tab_task.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_tab_update.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_line_delete.setVisibility(View.VISIBLE);
				downlist_line_task.setVisibility(View.INVISIBLE);
				downlist_line_update.setVisibility(View.INVISIBLE);
				doneDownLoadList.setVisibility(View.GONE);
				downloadList.setVisibility(View.GONE);
				downll.setVisibility(View.GONE);
				updateRl.setVisibility(View.GONE);
				deleteRl.setVisibility(View.VISIBLE);
				clear.setVisibility(View.GONE);
				if(mDataDeleteRl != null) {
					mDataDeleteRl.getInstallApp();
				}
				break;
			case R.id.downlist_tab_update:
				downlist_tab_update.setTextColor(getResources().getColor(R.color.applist_selected));
				downlist_tab_task.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_tab_delete.setTextColor(getResources().getColor(R.color.applist_unselected));
				downlist_line_update.setVisibility(View.VISIBLE);
				downlist_line_task.setVisibility(View.INVISIBLE);
				downlist_line_delete.setVisibility(View.INVISIBLE);
				doneDownLoadList.setVisibility(View.GONE);
				downloadList.setVisibility(View.GONE);
				downll.setVisibility(View.GONE);
				updateRl.setVisibility(View.VISIBLE);
				deleteRl.setVisibility(View.GONE);
				clear.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Listens for installs and removals. Package broadcasts carry package: URIs, so the filter
	 * needs the "package" data scheme or it would match none of them.
	 */
	private void initeDeleteBroadcast() {
		installedReceiver = new MyInstalledReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(installedReceiver, filter);
	}


	/**
	 * On an install whose data string equals "package:" plus the remembered package, for example
	 * "package:com.example.demo", it deletes that APK and records the app. On a removal, it has
	 * the delete view update. It then makes sure the delete view exists and is attached, and
	 * refreshes both download lists.
	 */
	public class MyInstalledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
				if (minstallDownloadInfo != null && ("package:" + minstallDownloadInfo.getAppPackageName()).equals(packageName)) {
					deleteInstallApk();
					saveApp(minstallDownloadInfo);
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String appcode = intent.getStringExtra("deleteappcode");
				if (mDataDeleteRl != null) {
					mDataDeleteRl.deleteAppDate();
				}
			}
			if(mDataDeleteRl == null) {
				mDataDeleteRl = new AppDeleteRelativeLayout(AppManagmentActivity.this);
			}
			if (deleteRl.getChildCount() == 0)
				deleteRl.addView(mDataDeleteRl);
			downloadListAdapter.notifyDataSetChanged();
			refreshDoneList();
		}
	}

	/**
	 * 删除已经安装的apk
	 */
	public void deleteInstallApk() {
		if (minstallDownloadInfo != null) {
			File file = new File(Constants.APPDOWNPATH + minstallDownloadInfo.getFileID() + ".apk");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 安装成功后保存应用信息
	 */
	private void saveApp(DownloadInfo downLoadAppEntity) {
		if (downLoadAppEntity != null) {
			boolean isSaved = mLocalConnector.selectAppInfoEntity(downLoadAppEntity.getAppcode(), mCache.getUserId());
			if (!isSaved) {
				AppInfoEntity entity = new AppInfoEntity();
				entity.setAppcode(downLoadAppEntity.getAppcode());
				entity.setStatus("1");
				entity.setWeburl(downLoadAppEntity.getAppurl());
				entity.setReserve01(mCache.getUserId());
				mLocalConnector.saveAppStatus(entity);
			}
		}
	}

	/**
	 * 记录应用的打开次数
	 *
	 * @param flag 为0时打开应用
	 */
	private void recordAppOpenSize(String appcode, String appPgName, int flag) {
		try {
			AppInfoEntity mAppinfo = mLocalConnector.findAppinfoEntityByAppcode(appcode);
			if (mAppinfo != null) {
				if (mAppinfo.getReserve02() != null && !"".equals(mAppinfo.getReserve02())) {
					int value = Integer.parseInt(mAppinfo.getReserve02());
					mAppinfo.setReserve02((value + 1) + "");
				} else {
					mAppinfo.setReserve02("1");
				}
				mLocalConnector.UpdateAppinfoEntityByAppcode(mAppinfo);
			}

			if (flag == 0)
				if (appPgName != null) {
					BaseUtil.openApp(AppManagmentActivity.this, appPgName, appcode);
				}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
