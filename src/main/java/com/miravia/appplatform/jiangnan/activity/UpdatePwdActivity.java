/*
 * Runs a change-password screen that checks its inputs locally, then posts the request and, on
 * success, clears the saved login and restarts at login. initView pulls the cached login into
 * mLoginCache, and onClick uses it to check the old password and fill the account and user ids.
 * The request is built as a map, serialized to JSON, URI-encoded and appended to Constants.Api.
 * The JsonCallback's onSuccess shows a result dialog, and its onFinish hides the loading dialog
 * that was shown just before the post.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.UpdatePwdRequest;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.Des3;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;

import java.util.HashMap;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView btn_updatepwd_submit;
	private LinearLayout title_right,title_finish;
	private EditText et_updatepwd_mobile,et_updatepwd_oldpwd,et_updatepwd_newpwd,et_updatepwd_newpwd_once;
	private LoadingDialog loadingDialog;

	private UpdatePwdRequest request = null;
	private BaseResult result;

	LoginCache mLoginCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_updatepwd);
		initView();
		
	}

	private void initView() {
		loadingDialog = new LoadingDialog(this, "正在获取页面信息...");
		loadingDialog.setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.tv_title_logo)).setText(this.getResources().getString(R.string.updatepwd));
		btn_updatepwd_submit = (TextView) findViewById(R.id.btn_updatepwd_submit);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		et_updatepwd_mobile = (EditText) findViewById(R.id.et_updatepwd_mobile);
		et_updatepwd_oldpwd = (EditText) findViewById(R.id.et_updatepwd_oldpwd);
		et_updatepwd_newpwd = (EditText) findViewById(R.id.et_updatepwd_newpwd);
		et_updatepwd_newpwd_once = (EditText) findViewById(R.id.et_updatepwd_newpwd_once);
		title_finish.setOnClickListener(this);
		title_right.setVisibility(View.GONE);
		btn_updatepwd_submit.setOnClickListener(this);
		// The cache is read once here and held in mLoginCache, which onClick needs later for the
		// old-password check and the ids it sends.
		mLoginCache = BaseUtil.getLoginCached(UpdatePwdActivity.this);
		// A non-null cached username fills the mobile field and locks it; otherwise the field
		// stays empty and editable.
		if(mLoginCache.getUsername()!=null){
			et_updatepwd_mobile.setText(BaseUtil.getLoginCached(UpdatePwdActivity.this).getUsername());
			et_updatepwd_mobile.setEnabled(false);//已经登陆了,手机号就不能用户 改动
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_finish:
			finish();
			break;
		case R.id.btn_updatepwd_submit:
			if (et_updatepwd_mobile.getText().equals(mLoginCache.getAccount_id())) {
				ToastCoustom.show("请正确输入账号");
				return;
			}
			
			// Whitespace-only input counts as empty, because of trim().
			if (et_updatepwd_oldpwd.getText().toString().trim().equals("")) {
				ToastCoustom.show("旧密码不能为空");
				return;
			}
			// The old password is checked locally against the cached password, untrimmed, so a
			// trailing space fails here before any request is made.
			if (!et_updatepwd_oldpwd.getText().toString().equals(mLoginCache.getPassword())) {
				ToastCoustom.show("旧密码输入错误");
				return;
			}
			if (et_updatepwd_newpwd.getText().toString().trim().equals("")) {
				ToastCoustom.show("新密码不能为空");
				return;
			}
			// The new password must differ from the old one, and the confirmation must match it
			// exactly; each failed check shows a toast and stops before the request.
			if ((et_updatepwd_oldpwd.getText().toString()).equals(et_updatepwd_newpwd.getText().toString())) {
				ToastCoustom.show("两次密码不可重复");
				return;
			}
			if (!(et_updatepwd_newpwd.getText().toString()).equals(et_updatepwd_newpwd_once.getText().toString())) {
				ToastCoustom.show("两次输入新密码不一致");
				return;
			}
			
			// The dialog is shown before the post and hidden in onFinish.
			loadingDialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("serviceId", "100002");
			map.put("mobile", et_updatepwd_mobile.getText().toString());
			try {
				// Both passwords are encoded with Des3 before sending, while the mobile number and
				// ids go as plain strings.
				map.put("password", Des3.encode(et_updatepwd_oldpwd.getText().toString()));
				map.put("newpassword", Des3.encode(et_updatepwd_newpwd.getText().toString()));
				map.put("account_id", mLoginCache.getAccount_id());
				map.put("userid", mLoginCache.getUserId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The whole map becomes one JSON string, which Uri.encode escapes so it can be
			// appended to the URL.
			String s = JSON.toJSONString(map);
			String sUrl = Uri.encode(s);
			RequestUtil.post(Constants.Api + sUrl, new JsonCallback<BaseResponse<String>>() {

				@Override
				public void onSuccess(Response<BaseResponse<String>> response) {
					// VerifyUtil.checkStatus on the response body decides between the success and
					// failure dialogs.
					if (VerifyUtil.checkStatus(response.body())) {
						YesDialogActionAbstract dialogAction = new YesDialogActionAbstract() {
							@Override
							public void action(YesDialog yesDialog) {
								// Tapping OK in the success dialog deletes the cached login,
								// starts the login screen and exits the application, so the user
								// must sign in with the new password.
								BaseUtil.deleteLoginCached(UpdatePwdActivity.this);
								Intent intent = new Intent(UpdatePwdActivity.this, LoginActivityNew.class);
								startActivity(intent);
								AppPlatFormApplication.getInstance().exit();
								return;
							}
						};
						new YesDialog(UpdatePwdActivity.this, "修改密码成功，请重新登录", "", "确定", dialogAction).show();
					} else {
						// The failure dialog shows the server's message, and its OK action
						// dismisses both the loading dialog and itself.
						String msg = response.body().getMsg();
						YesDialogActionAbstract dialogAction = new YesDialogActionAbstract() {
							@Override
							public void action(YesDialog yesDialog) {
								loadingDialog.dismiss();
								yesDialog.dismiss();
							}
						};
						new YesDialog(UpdatePwdActivity.this, "修改密码失败", msg, "确定", dialogAction).show();
						return;
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The isShowing check means the loading dialog is dismissed only if it is
					// still up.
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}
}
