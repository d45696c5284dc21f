/*
 * Shows a grid of app entries and reacts to taps on them, using a local record store keyed by app
 * code and user id. A native app ("0" type) gets a local record on first tap, then either opens
 * the app detail page (not installed) or counts the open and launches the installed package. Any
 * other type is a web app. Its first tap only registers it, shows its icon and sends
 * ACTION_APP_ADD; later taps open the web activity, with an encrypted user id and session id
 * appended when accepted. Download callbacks turn byte counts into percentages and pass them
 * through downhandler to the progress ring set with setDownBtn.
 */
package com.miravia.appplatform.jiangnan.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksoft.security.Des3;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AppDetailActivity;
import com.miravia.appplatform.jiangnan.activity.AppWEBActivity;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.DownListenter;
import com.miravia.appplatform.jiangnan.download.XutilDownLoad;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadInfo;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadManager;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadService;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RoundProgressBar;
import com.miravia.appplatform.jiangnan.util.StringUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.BadgeView;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 *     新版本的主界面，第一个界面，以网格显示应用列表
 * </p>
 */
public class NewLancherOneView extends BaseRelativeLayout implements DownListenter<File> {
	/**
	 * Host activity, used as the context for record lookups, intents and inflation; only the
	 * three-argument constructor sets it.
	 */
	Activity currentActivity = null;
	View rootview = null;
	private GridView mDragGridView;
	LoginCache cache;

	List<DownloadInfo> downInfoList;
	DownloadManager downloadManager = null;
	private int appSizeType = 0;
	/**
	 * Action of the local broadcast sent when a web app is registered on its first tap.
	 */
	public static final String ACTION_APP_ADD = "com.miravia.appplatform.jiangnan.app_add";
	private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Last percentage computed by onDownLoading; a callback with zero bytes done re-sends this
	 * previous value.
	 */
	int progressNum = 0;
	private int progress = 0;
	RoundProgressBar downBtn = null;
	RoundProgressBar mRoundProgressBar;
	XutilDownLoad mXutilDownLoad = null;
	int i = 0;
	// 信息通信
	private Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 555:
				// arg1 is a percentage; at 100 the ring is hidden instead of drawn full.
				if (msg.arg1 == 100) {
					getDownBtn().setVisibility(View.GONE);
				} else {
					getDownBtn().setProgress(msg.arg1);
				}
				break;
			case 0:
				break;
			case 1:
				getDownBtn().setProgress(msg.arg1);
				break;
			case 2:
				ToastCoustom.show("下载成功");
				((ViewGroup) getDownBtn().getParent()).setVisibility(View.GONE);
				// 安装下载好的apk
				String apkpath = downPath + File.separator
						+ "8E122B586565496495587245D79E554E"
						+ ".apk";
				BaseUtil.installApp(currentActivity, apkpath);
				break;
			case -1:

				ToastCoustom.show("下载失败");
				break;
			default:
				break;
			}

		};
	};
	LinearLayout mRoundProgressBarLL;

	/**
	 * Builds nothing: grid, cache and currentActivity stay unset.
	 */
	public NewLancherOneView(Context context) {
		super(context);

	}

	/**
	 * The cache is loaded before initDragGirdView because both the adapter and the click listener
	 * read cache.getUserId().
	 */
	public NewLancherOneView(Activity context, List<AppListBean> currentDataList, int type) {
		super(context);
		this.currentActivity = context;
		this.rootview = mBaseInflater.inflate(R.layout.viewpager_item1, null);

		addView(rootview);

		mDragGridView = (GridView) rootview.findViewById(R.id.gridView);
		this.appSizeType = type;
		this.cache = BaseUtil.getLoginCached(currentActivity);
		initDragGirdView(currentDataList);
		downloadManager = DownloadService.getDownloadManager(this.currentActivity);
	}

	private void initDragGirdView(List<AppListBean> currentDataList) {
		ImageAdapter adapter = new ImageAdapter(currentDataList);
		mDragGridView.setAdapter(adapter);
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These fields are updated even when the tap is then dropped as a fast double
				// click.
				mRoundProgressBarLL = (LinearLayout) view.findViewById(R.id.roundProgressBarll);
				mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar2);
				if (BaseUtil.isFastDoubleClick()) {
					return;
				}
				// The tag is the bean stored by ImageAdapter.getView for this cell.
				AppListBean item = (AppListBean) view.getTag();

				if ("0".equals(item.getType())) {// 做Android的操作
					// Ensures a local record with status "1" for this app code and user before
					// deciding what to open.
					if (!mLocalConnector.selectAppInfoEntity(item.getAppcode(),
							cache.getUserId())) {// 数据库中没有数据
						AppInfoEntity aEntity = new AppInfoEntity();
						aEntity.setAppcode(item.getAppcode());
						aEntity.setAppid(item.getAppid());
						aEntity.setStatus("1");
						aEntity.setWeburl(item.getWeburl());
						aEntity.setReserve01(cache.getUserId());
						mLocalConnector.saveAppStatus(aEntity);
					}
					// Not installed leads to the detail page, not a direct download; installed
					// leads to counting the open and launching by package name.
					if (!BaseUtil.isAppInstalled(currentActivity, item.getAppPackage())) {
						downApp(mRoundProgressBar, item);
					} else {

						recordAppOpenSize(item.getAppcode(), item.getAppPackage(), 0);
					}

				} else {// 网页应用
					// First tap on an unregistered web app: swap the placeholder for the real
					// icon, save the record, broadcast, and return without opening it.
					if (!mLocalConnector.selectAppInfoEntity(item.getAppcode(),
							cache.getUserId())) {// 数据库中没有数据
						ImageView vImageView = (ImageView) view.findViewById(R.id.item_image_app);
						loader.displayImage(Constants.DOWNLOADPATH + item.getAppIconUrl(), vImageView, options);
						if (!mLocalConnector.selectAppInfoEntity(item.getAppcode(),
								cache.getUserId())) {// 数据库中没有数据
							AppInfoEntity aEntity = new AppInfoEntity();
							aEntity.setAppcode(item.getAppcode());
							aEntity.setAppid(item.getAppid());
							aEntity.setStatus("1");
							aEntity.setWeburl(item.getWeburl());
							aEntity.setReserve01(cache.getUserId());
							mLocalConnector.saveAppStatus(aEntity);
						}
						 Intent intent = new Intent(ACTION_APP_ADD);
						 Bundle bundle = new Bundle();
						 intent.putExtras(bundle);
						 LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
						return;
					}
					// 直接进入WEB应用
					Intent intent = new Intent();
					intent.setClass(currentActivity, AppWEBActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(Constants.WEIAPPNAME, item.getAppName());
					try {
						// Uses account_id when non-empty, else the user id, encrypted with Des3
						// keyed by the app code; each "+" becomes "%2B" so it survives the query
						// string, e.g. "ab+c=" becomes "ab%2Bc=".
						String account = (BaseUtil.getLoginCached(currentActivity).getAccount_id() != null && !""
								.equals(BaseUtil.getLoginCached(currentActivity).getAccount_id())) ? Des3.encode(
								BaseUtil.getLoginCached(currentActivity).getAccount_id(), item.getAppcode())
								.replaceAll("\\+", "%2B") : Des3.encode(
								BaseUtil.getLoginCached(currentActivity).getUserId(), item.getAppcode()).replaceAll(
								"\\+", "%2B");

						// An empty session id gives null, which the URL then carries as the text
						// "sessionId=null".
						String sessionId = !StringUtil.isNullString(BaseUtil.getSessionId()) ? Des3.encode(
								BaseUtil.getSessionId(), item.getAppcode()).replaceAll("\\+", "%2B") : null;
						// Credentials are appended only when is_accept is "1"; otherwise the bare
						// web URL is passed.
						if (item.getIs_accept() != null && "1".equals(item.getIs_accept())) {
							bundle.putString("appurl", item.getWeburl() + "?userid=" + account + "&sessionId="
									+ sessionId);
						} else {
							bundle.putString("appurl", item.getWeburl());
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println();
					}
					intent.putExtras(bundle);
					currentActivity.startActivity(intent);

					// Type 1 counts the open without trying to launch a package.
					recordAppOpenSize(item.getAppcode(), null, 1);
				}
			}
		});
	}

	/**
	 * Attaches a small "new" badge to the top-right corner of the given image.
	 */
	private void setImageViewText(ImageView imageView) {
		BadgeView badgeView = new BadgeView(currentActivity, imageView);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeMargin(1, 1);
		badgeView.setText("new");
		badgeView.setTextSize(8);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.show();
	}

	/**
	 * Reserve02 holds the open count as a decimal string: null or empty becomes "1", "4" becomes
	 * "5". A non-numeric value throws NumberFormatException, which skips both the update and the
	 * launch. The app is launched only for type 0 with a non-null package name.
	 */
	private void recordAppOpenSize(String appcode, String appurl, int type) {
		try {
			AppInfoEntity appinfo = mLocalConnector.findAppinfoEntityByAppcode(appcode);
			if (appinfo != null) {
				if (appinfo.getReserve02() != null && !"".equals(appinfo.getReserve02())) {
					appinfo.setReserve02((Integer.parseInt(appinfo.getReserve02()) + 1) + "");
				} else {
					appinfo.setReserve02("1");
				}
				mLocalConnector.UpdateAppinfoEntityByAppcode(appinfo);
			}
			if (type == 0 && appurl != null) {
				BaseUtil.openApp(currentActivity, appurl, appcode);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be set before any download callback arrives, since the handler and onDownSuccess
	 * dereference it.
	 */
	public RoundProgressBar getDownBtn() {
		return downBtn;
	}

	public void setDownBtn(RoundProgressBar downBtn) {
		this.downBtn = downBtn;
	}

	/**
	 * <p>
	 * 打开应用详情页
	 */

	private void downApp(RoundProgressBar progress, AppListBean item) {
		Intent mintent = new Intent(currentActivity, AppDetailActivity.class);
		Bundle mbundle = new Bundle();
		mbundle.putString(Constants.CLICKITEMAPPID, item.getAppid());
		mbundle.putString(Constants.CLICKITEMAPPCODE, item.getAppcode());
		mbundle.putString(Constants.FILEID, item.getDownPath());
		mbundle.putString(Constants.ICONURL, item.getAppIconUrl());
		mbundle.putString(Constants.PACKAGENAME, item.getAppPackage());
		mbundle.putString(Constants.APPNAME, item.getAppName());
		mbundle.putString(Constants.TYPE, item.getType());
		mbundle.putString(Constants.IS_ACCEPT, item.getIs_accept());
		mintent.putExtras(mbundle);
		currentActivity.startActivity(mintent);
	}

	@Override
	public void onDownLoading(long total, long current, boolean isUploading) {
		if (current > 0) {
			progressNum = BaseUtil.getLongDownCount(current, total);
		}
		Message msg = new Message();
		msg.what = 555;
		msg.arg1 = progressNum;
		downhandler.sendMessage(msg);
	}

	@Override
	public void onDownSuccess(ResponseInfo<File> responseInfo) {
		ToastCoustom.show("下载成功");
		((ViewGroup) getDownBtn().getParent()).setVisibility(View.GONE);

		// 安装下载好的apk
		String apkpath = downPath + File.separator
				+ "8E122B586565496495587245D79E554E" + ".apk";
		BaseUtil.installApp(currentActivity, apkpath);

	}

	@Override
	public void onDownFailure(HttpException e, String s) {
		ToastCoustom.show("下载失败，请重试...");
	}

	@Override
	public void onDownStart() {

	}

	@Override
	public void onDownCancelled() {

	}

	public class DownloadItemViewHolder {

	}

	public class ImageAdapter extends BaseAdapter {

		List<AppListBean> dataList = null;

		public ImageAdapter(List<AppListBean> dataList) {
			super();
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null; the click listener reads the bean from the view tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled cells keep the previous app's state, so every field is reset below.
			if (convertView == null) {
				convertView = currentActivity.getLayoutInflater().inflate(
						R.layout.drag_grid_item, parent, false);
			}
			AppListBean item = dataList.get(position);
			ImageView bitmapImageView = (ImageView) convertView.findViewById(R.id.item_image_app);
			TextView textAppName = (TextView) convertView.findViewById(R.id.item_text_app);
			
			// Below xhdpi (320 dpi) the label shrinks to 11.
			if (BaseUtil.getDeviceDPI(currentActivity) < DisplayMetrics.DENSITY_XHIGH) {
				textAppName.setTextSize(11);
			}
			// 初始化进度条区域
			LinearLayout roundProgressBarll = (LinearLayout) convertView.findViewById(R.id.roundProgressBarll);
			// The ring is hidden on every bind so a recycled cell does not show another app's
			// progress.
			roundProgressBarll.setVisibility(View.GONE);
			// Apps without a local record show the placeholder; the real icon loads only after
			// registration.
			if (!mLocalConnector.selectAppInfoEntity(item.getAppcode(),
					cache.getUserId())) {// 数据库中没有数据
				bitmapImageView.setImageResource(R.drawable.new_uninstall_app);
			} else {
				loader.displayImage(Constants.DOWNLOADPATH + item.getAppIconUrl(), bitmapImageView, options);
			}
			textAppName.setText(item.getAppName());
			// Read back by the click listener as the tapped app.
			convertView.setTag(item);
			return convertView;
		}
	}

}
