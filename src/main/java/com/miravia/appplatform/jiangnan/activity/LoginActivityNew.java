/*
 * Login screen. It checks the typed name and password, uses the name's format to choose phone or
 * account login, and posts a login request whose JSON parameters are URI-encoded onto the API
 * address. When the reply has rows, the first row is cached as the session and the login mode is
 * stored. JPush tag and alias registration is then queued on a worker thread through mHandler, and
 * MainActivity replaces this screen. Failures show a dialog, and the loading dialog opened before
 * the request is closed when it finishes. Other taps open web pages in XXPushWebViewActivity, and
 * leaving by back needs two presses within two seconds.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.ELoginRequest;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.LoginRequest;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.jpush.ExampleUtil;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.Des3;
import com.miravia.appplatform.jiangnan.util.FormatEdit;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 登录页
 * 
 */
public class LoginActivityNew extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	Context mContext;
	private LoadingDialog loadingDialog;

	private LinearLayout title_finish;
	private EditText et_logon_new_name, et_login_new_psw;
	private Button btn_login_new;
	private TextView title_add;
	private TextView tv_title_logo;
	private TextView tv_pwd_forget;
	private ImageView title_finish_icon;
	private TextView tv_title_return;
	private ImageView iv_lxh_logo;
	private TextView phonelogin_new;
	private ImageView iv_new_ejn;
	private ELoginRequest eLoginRequest = null;
	private LoginRequest request = null;
	private LoginCache cache;
	private LoginResult loginResult;
	private BaseResult<LoginResult> e_Result;
	private LoginResult e_LoginResult;
	TextView forget_pwd_tv;
	/**
	 * doMythread sets this before every request. onSuccess passes it on to
	 * BaseUtil.choiceLogin_status, so it must still hold the mode of the request in flight.
	 */
	boolean loginType = true;// true 账号登录，false 手机号登录

	// back键
	private long mExitTime;

	// 设置极光推送tag设值
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * mHandler dispatches on these codes. The JPush callbacks reuse them to schedule retries.
	 */
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		mContext = this;
		initView();
	}

	private void initView() {
		// One loading dialog is created here and reused by every request; doMythread shows it only
		// if it is not already showing. Touches outside it do not close it.
		loadingDialog = new LoadingDialog(this, "正在提交页面信息...");
		loadingDialog.setCanceledOnTouchOutside(false);
		et_logon_new_name = (EditText) findViewById(R.id.et_logon_new_name);
		et_login_new_psw = (EditText) findViewById(R.id.et_login_new_psw);

		title_finish_icon = (ImageView) findViewById(R.id.title_finish_icon);
		title_finish_icon.setVisibility(View.GONE);
		/** 返回按钮,现在没有 */
		tv_title_return = (TextView) findViewById(R.id.tv_title_return);
		tv_title_return.setVisibility(View.GONE);
		/** 领学号 */
		title_add = (TextView) findViewById(R.id.title_add);
		title_add.setOnClickListener(this);
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_finish.setOnClickListener(this);
		/** 登录 */
		btn_login_new = (Button) findViewById(R.id.btn_login_new);
		btn_login_new.setOnClickListener(this);
		phonelogin_new = (TextView) findViewById(R.id.phonelogin_new);// 手机号登录
		phonelogin_new.setOnClickListener(this);
		phonelogin_new.setVisibility(View.GONE);
		iv_lxh_logo = (ImageView) findViewById(R.id.lxh_logoID);
		iv_lxh_logo.setOnClickListener(this);
		tv_pwd_forget = (TextView) findViewById(R.id.pwd_forget);
		tv_pwd_forget.setOnClickListener(this);
		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		tv_title_logo.setText("登录");

		// 被其他设备踢掉了,进行提示
		if (getIntent().getStringExtra("KICKED_OFFLINE_BY_OTHER_CLIENT") != null) {
			try {
				new YesDialog(mContext, "该账号已在其他设备登录...", "", "",
						new YesDialogActionAbstract() {

							@Override
							public void action(YesDialog dialog) {
								dialog.dismiss();
							}
						}).show();
			} catch (Exception e) {
				Log.d("xz", "xx");
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_login_new: // 登陆
			// The checks run in order: double-tap guard, network, empty fields, then password
			// length. A filled name with a five-character password reaches the "at least six"
			// toast.
			if (BaseUtil.isFastDoubleClick()) {
				return;// 防止暴力点击
			}
			// 检测网络是否可用
			if (!BaseUtil.isNetworkAvailable(this)) {
				ToastCoustom.show("当前网络不可用，请检查网络状态");
			} else if ("".equals(et_logon_new_name.getText().toString())
					|| "".equals(et_login_new_psw.getText().toString())) {
				ToastCoustom.show("请输入账号/密码");

			} else if ("".equals(et_logon_new_name.getText().toString())) {
				ToastCoustom.show("请输入账号");
			} else if (et_login_new_psw.getText().toString().length() < 6) {
				ToastCoustom.show("密码至少需要六位");
			} else {
				// 检查是否是手机号
				boolean isPhoneNum = FormatEdit
						.IsTelephone(et_logon_new_name.getText().toString());
				if (isPhoneNum) {
					// 走手机号登录
					doMythread(et_logon_new_name.getText().toString(), "",
							et_login_new_psw.getText().toString());
				} else {
					// 走原来的登录
					doMythread("", et_logon_new_name.getText().toString(), et_login_new_psw.getText().toString());
				}
			}
			break;

		case R.id.lxh_logoID:// 迎新服务
			intent = new Intent(this, XXPushWebViewActivity.class);
			bundle = new Bundle();
			// Each web entry passes the page address and a display title in the bundle for
			// XXPushWebViewActivity.
			bundle.putString(Constants.MAIN2WEBVIEWNEWS, "https://portal.example/ssoserver/selfservice.jsp"); // 迎新
			bundle.putString(Constants.WEIAPPNAME, "迎新服务");
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.pwd_forget:// 找回密码
			intent = new Intent(this, XXPushWebViewActivity.class);
			bundle = new Bundle();
			bundle.putString(Constants.MAIN2WEBVIEWNEWS,
					"https://portal.example/ssoserver/mobileresetpass.jsp");
			bundle.putString(Constants.WEIAPPNAME,"找回密码");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// The title bar's finish area is wired to open the registration page, not to close the
		// screen.
		case R.id.title_finish: // 领学号
			intent = new Intent(this, XXPushWebViewActivity.class);
			bundle = new Bundle();
			bundle.putString(Constants.MAIN2WEBVIEWNEWS,
					"http://welcome.example/index.php/home/regist");
			bundle.putString(Constants.WEIAPPNAME,"领学号");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The cache mixes server fields with the name and password still in the edit boxes, which are
	 * read at this moment. A non-empty nickname replaces the real name as the display name.
	 */
	private void intentToMain(Boolean status, LoginResult loginResult) {
		cache = new LoginCache(loginResult.getId(), et_login_new_psw.getText()
				.toString(), loginResult.getUser_type(),
				loginResult.getDeptname(), loginResult.getOrgid(),
				et_logon_new_name.getText().toString(),
				loginResult.getLastlogintime(), loginResult.getHead_id(),
				loginResult.getIsbind(), loginResult.getScore(),
				loginResult.getName(), loginResult.getAccount_id(),
				loginResult.getMobile(), loginResult.getBjmc(),
				loginResult.getZymc(), loginResult.getDeptname(),
				loginResult.getIdnum(), loginResult.getAccessToken(), loginResult.getOpenid(), loginResult.getAuthorizationCode());
		cache.setZhiboUrl(loginResult.getZhiboUrl());
		if (loginResult.getNickname() != null
				&& !"".equals(loginResult.getNickname())) {
			cache.setName(loginResult.getNickname());
		} else {
			cache.setName(loginResult.getName());
		}
		// The session and login mode are saved before MainActivity starts, so the next screen can
		// read them.
		BaseUtil.cacheLoginCache(this, cache);
		BaseUtil.choiceLogin_status(this, status);
		
		// 开启新的线程 对极光推送tag设值
		new Thread(new Runnable() {
			@Override
			public void run() {
				setTagForJpush(loginResult.getDeptcode());
				setAliasForJpush(loginResult.getId());
				mApp.setLoginResult(loginResult);
				// 友盟账号统计
				MobclickAgent.onProfileSignIn(loginResult.getId());
			}
		}).start();

		// The login screen is finished so that back from MainActivity does not return to it.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The parameters get "mobile" or "e_account", never both. If Des3.encode throws, the password
	 * key is left out and the request is still sent. The map is serialized with fastjson,
	 * URI-encoded, and appended to Constants.Api.
	 */
	private void doMythread(String phone, String account, String password) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		Map<String, String> params = new HashMap<>();
		params.put("serviceId", "100001");
		if (!TextUtils.isEmpty(account)) {
			params.put("e_account", account);
			loginType = true;
		} else {
			params.put("mobile", phone);
			loginType = false;
		}
		try {
			params.put("password", Des3.encode(password));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonString;
		jsonString = JSON.toJSONString(params);
		jsonString = Uri.encode(jsonString);

		RequestUtil.post(Constants.Api + jsonString,
				new JsonCallback<BaseRowsResponse<LoginResult>>() {
					@Override
					public void onSuccess(Response<BaseRowsResponse<LoginResult>> response) {
						BaseRowsResponse<LoginResult> loginResultBaseRowsResponse = response.body();
						// Only the first row is used when VerifyUtil.checkRows accepts the
						// response. Otherwise the server's message is shown.
						if (VerifyUtil.checkRows(loginResultBaseRowsResponse)) {
							loginResult = loginResultBaseRowsResponse.getDataset().getRows().get(0);
							intentToMain(loginType, loginResult);
						} else {
							showTip(loginResultBaseRowsResponse.getMsg());
						}
					}

					@Override
					public void onError(Response<BaseRowsResponse<LoginResult>> response) {
						super.onError(response);
						// A dialog appears only when there is a raw HTTP response to take a
						// message from. With no raw response, the error passes silently apart from
						// closing the loading dialog in onFinish.
						if (response != null && response.getRawResponse() != null) {
							showTip(response.getRawResponse().message());
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// In OkGo, onFinish runs after both success and error, so this is the
						// single place the loading dialog is closed after a request.
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	private void showTip(String msg) {
		// A null or empty server message falls back to the generic retry text.
		if (TextUtils.isEmpty(msg)) {
			msg = "登录出错，请重试";
		}
		new YesDialog(this, "登录失败", msg, "确定", new YesDialogActionAbstract() {

			@Override
			public void action(YesDialog dialog) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				dialog.dismiss();
			}
		}).show();
	}

	/** 对二次点击返回监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, with presses at 10000 ms and 11500 ms, the first shows the toast and
			// records 10000, and the second finishes the screen. A second press at 12500 ms would
			// show the toast again. Back is consumed in both cases.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastCoustom.show("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 极光推送tag设值 */
	public void setTagForJpush(String tag) {
		// ExampleUtil.isValidTagAndAlias checks the whole string, which is then split on commas
		// into an ordered set without duplicates, so "a,b,a" becomes {a, b}.
		if (TextUtils.isEmpty(tag)) {
			return;// 为空直接退出该方法
		}

		if (!ExampleUtil.isValidTagAndAlias(tag)) {
			return;// tag无效,退出
		}
		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, new LinkedHashSet<String>(Arrays.asList(tag.split(",")))));
	}

	/** 极光推送alias设值 */
	public void setAliasForJpush(String alias) {

		// Empty or invalid aliases are dropped silently, so the device simply gets no alias.
		if (TextUtils.isEmpty(alias)) {
			return;// 为空直接退出该方法
		}

		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;// alias无效,退出
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	// 极光推送的回调方法
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;

			case 6002:
				// 延迟60秒来调用 Handler 设置别名
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;
			default:
			}

		}
	};

	/**
	 * This mirrors the alias callback but resends the tag set that JPush reported back.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;

			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;
			default:
			}

		}
	};
	/**
	 * Created on the activity's thread, this handler makes the only JPushInterface.setAliasAndTags
	 * calls. Alias messages pass null tags, and tag messages pass a null alias.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				try {
					JPushInterface.setAliasAndTags(getApplicationContext(),
							(String) msg.obj, null, mAliasCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case MSG_SET_TAGS:
				try {
					// The cast relies on MSG_SET_TAGS messages always carrying a Set<String>, as
					// both setTagForJpush and the tags callback send. A failure here is only
					// printed.
					@SuppressWarnings("unchecked")
					Set<String> tagList = (Set<String>) msg.obj;
					JPushInterface.setAliasAndTags(getApplicationContext(),
							null, tagList, mTagsCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
