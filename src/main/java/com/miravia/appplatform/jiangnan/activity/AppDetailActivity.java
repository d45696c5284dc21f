/*
 * Shows one app's details from the launching intent's extras and acts on it through a single
 * button whose label follows the app's state. Web apps (type "1") and installed apps open, a
 * finished download installs, and anything else downloads through the shared download manager with
 * a progress bar. The label "下载中" also serves as the flag that stops a second download from
 * starting. Comments load ten per page from service 300004: onResume resets to page one and the
 * adapter's upUpdate callback moves to the next page, with page one replacing the list and later
 * pages appending to it.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ksoft.security.Des3;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.PunlunAdapter;
import com.miravia.appplatform.jiangnan.bean.AppDetailPLResult;
import com.miravia.appplatform.jiangnan.bean.AppResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.xutils.AppDownUtil;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadManager;
import com.miravia.appplatform.jiangnan.download.xutils.DownloadService;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.PinlunAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.StringUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用详情：图标、名称、介绍，打开/下载/安装按钮，评论列表
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Copied from the intent extras in onCreate; weburl falls back to the serialized AppResult's
	 * URL when no URL extra was given.
	 */
	String appid, appcode, fileId, iconUrl, packageName, appName, type, isAccept, weburl;
	Button actionBtn;
	ProgressBar downBar;
	LoginCache cache;
	DownloadManager downloadManager;
	AppDownUtil appDownUtil;
	PunlunAdapter plAdapter;
	/**
	 * Shared with plAdapter, which reads it directly, so it is only changed in place and followed
	 * by notifyDataSetChanged.
	 */
	final List<AppDetailPLResult> plList = new ArrayList<AppDetailPLResult>();
	/**
	 * Comment page to request next; while it is 1 the next response replaces plList instead of
	 * appending to it.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		Bundle extras = getIntent().getExtras();
		appid = extras.getString(Constants.CLICKITEMAPPID);
		appcode = extras.getString(Constants.CLICKITEMAPPCODE);
		fileId = extras.getString(Constants.FILEID);
		iconUrl = extras.getString(Constants.ICONURL);
		packageName = extras.getString(Constants.PACKAGENAME);
		appName = extras.getString(Constants.APPNAME);
		type = extras.getString(Constants.TYPE);
		isAccept = extras.getString(Constants.IS_ACCEPT);
		weburl = extras.getString(Constants.WEBURL);
		AppResult appResult = (AppResult) extras.getSerializable("AppResult");
		if (weburl == null && appResult != null) {
			weburl = appResult.getWeburl();
		}
		cache = BaseUtil.getLoginCached(this);

		((TextView) findViewById(R.id.tv_title_logo)).setText(appName);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		findViewById(R.id.title_finish).setOnClickListener(this);
		findViewById(R.id.tv_appdetail_pinglun).setOnClickListener(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_moren).showImageForEmptyUri(R.drawable.app_moren)
				.showImageOnFail(R.drawable.app_moren).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(16)).build();
		// The icon path is appended to the download base URL. The stub, empty and failure cases
		// all fall back to the default app image, and the same options are handed to the comment
		// adapter.
		ImageLoader.getInstance().displayImage(Constants.DOWNLOADPATH + iconUrl,
				(ImageView) findViewById(R.id.iv_appdetail_icon), options);
		((TextView) findViewById(R.id.tv_appdetail_name)).setText(appName);
		((TextView) findViewById(R.id.tv_appdetail_info)).setText(appResult == null ? "" : appResult.getAppInfo());
		actionBtn = (Button) findViewById(R.id.bt_appdetail_action);
		actionBtn.setOnClickListener(this);
		downBar = (ProgressBar) findViewById(R.id.pb_appdetail_down);

		// upUpdate is the adapter's request for more comments: it moves to the next page, and
		// loadComments appends that page to plList.
		plAdapter = new PunlunAdapter(this, plList, ImageLoader.getInstance(), options, new PinlunAbstract() {
			@Override
			public void upUpdate() {
				page++;
				loadComments();
			}
		});
		((ListView) findViewById(R.id.lv_appdetail_pinglun)).setAdapter(plAdapter);
		// The download helpers exist only for non-web apps; showButton and onClick test type "1"
		// before touching appDownUtil, so neither reaches it when it is null.
		if (!"1".equals(type)) {
			downloadManager = DownloadService.getDownloadManager(this);
			appDownUtil = new AppDownUtil(this, fileId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on each resume, since the app may have been installed or its download
		// finished while this screen was hidden.
		showButton();
		// 从评论页返回后重新加载
		page = 1;
		loadComments();
	}

	private void showButton() {
		// Priority: a web app or installed package opens, a completed download installs, and
		// anything else downloads.
		if ("1".equals(type) || BaseUtil.isAppInstalled(this, packageName)) {
			actionBtn.setText("打开");
		} else if (appDownUtil.judgeDownOK(fileId)) {
			actionBtn.setText("安装");
		} else {
			actionBtn.setText("下载");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_finish:
			finish();
			break;
		case R.id.tv_appdetail_pinglun:
			Intent intent = new Intent(this, PingLunActivity.class);
			intent.putExtra(Constants.CLICKITEMAPPID, appid);
			intent.putExtra(Constants.CLICKITEMAPPCODE, appcode);
			startActivity(intent);
			break;
		case R.id.bt_appdetail_action:
			if ("1".equals(type)) {
				openWebApp();
			} else if (BaseUtil.isAppInstalled(this, packageName)) {
				BaseUtil.openApp(this, packageName, appcode);
			} else if (appDownUtil.judgeDownOK(fileId)) {
				BaseUtil.installApp(this, Constants.APPDOWNPATH + fileId + ".apk");
			} else if (!"下载中".equals(actionBtn.getText().toString())) {
				download();
			}
			break;
		default:
			break;
		}
	}

	/** 通过下载列表下载，完成后安装 */
	private void download() {
		// Set before the request starts, so a quick second tap already sees the in-progress label.
		actionBtn.setText("下载中");
		downBar.setVisibility(View.VISIBLE);
		try {
			downloadManager.addNewDownload(Constants.DOWNLOADPATH + fileId, appName,
					Constants.APPDOWNPATH + fileId + ".apk", fileId, iconUrl, packageName, appcode,
					new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// The loaded and total sizes are turned by getLongDownCount into the
							// bar's progress value.
							downBar.setProgress(BaseUtil.getLongDownCount(current, total));
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							downBar.setVisibility(View.GONE);
							actionBtn.setText("安装");
							// The file is saved as APPDOWNPATH + fileId + ".apk", the same path
							// the install branch of onClick passes to installApp.
							BaseUtil.installApp(AppDetailActivity.this, Constants.APPDOWNPATH + fileId + ".apk");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							downBar.setVisibility(View.GONE);
							// Restoring the label reopens the download branch in onClick, so the
							// user can retry.
							actionBtn.setText("下载");
							ToastCoustom.show("下载失败，请重试...");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开网页应用，is_accept 为 "1" 时附加加密的 userid 和 sessionId */
	private void openWebApp() {
		// Three named apps open in NewsWebViewActivity and every other web app opens in
		// AppWEBActivity.
		Intent intent = new Intent(this, "校内新闻".equals(appName) || "学术讲座".equals(appName)
				|| "校讯录".equals(appName) ? NewsWebViewActivity.class : AppWEBActivity.class);
		intent.putExtra(Constants.WEIAPPNAME, appName);
		String appurl = weburl;
		try {
			if ("1".equals(isAccept)) {
				// account_id is preferred; userId is used when StringUtil treats account_id as a
				// null string.
				String account = StringUtil.isNullString(cache.getAccount_id()) ? cache.getUserId() : cache.getAccount_id();
				String sessionId = StringUtil.isNullString(BaseUtil.getSessionId()) ? null
						: Des3.encode(BaseUtil.getSessionId(), appcode).replaceAll("\\+", "%2B");
				// With no session id, string concatenation writes the text null as the sessionId
				// value.
				appurl = weburl + "?userid=" + Des3.encode(account, appcode).replaceAll("\\+", "%2B") + "&sessionId=" + sessionId;
			}
		} catch (Exception e) {
			// If encoding throws, appurl keeps the plain weburl, because the assignment above
			// never completes.
			e.printStackTrace();
		}
		intent.putExtra("appurl", appurl);
		startActivity(intent);
	}

	/** 300004 应用评论列表 */
	private void loadComments() {
		Map<String, Object> map = new HashMap<>();
		map.put("serviceId", "300004");
		map.put("appid", appid);
		map.put("appcode", appcode);
		// The map asks for ten comments per page; it is serialized to JSON, URL-encoded and
		// appended to Constants.Api.
		map.put("page", page);
		map.put("rows", 10);
		RequestUtil.post(Constants.Api + Uri.encode(JSON.toJSONString(map)), new JsonCallback<BaseRowsResponse<AppDetailPLResult>>() {
			@Override
			public void onSuccess(Response<BaseRowsResponse<AppDetailPLResult>> response) {
				// Page one replaces earlier comments, including those shown before a resume; later
				// pages append.
				if (page == 1) {
					plList.clear();
				}
				// A response that fails checkRows adds nothing, but the adapter is still notified,
				// so a cleared page one shows as empty.
				if (VerifyUtil.checkRows(response.body())) {
					plList.addAll(response.body().getDataset().getRows());
				}
				plAdapter.notifyDataSetChanged();
			}
		});
	}
}
