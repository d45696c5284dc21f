/*
 * Collects a star rating and a text comment of at most 80 characters for an app whose id and code
 * arrive as extras. The comment is posted when the header's right area is tapped. The rating
 * listener stores currentRating as a string, and the text watcher trims input back to the limit.
 * doThread builds the request from the login cache; it closes the screen on success, shows a
 * failure dialog otherwise, or sends the user to login when there is no cache.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.SubmitPLRequest;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;

import java.util.HashMap;

public class PingLunActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLL;
	private LinearLayout title_right = null;
	private EditText contentTv = null;// 输入内容
	private TextView contentLimit = null;// 限制输入个数，超过不能输入
	/**
	 * Character limit enforced by the text watcher and shown in the counter.
	 */
	private int contentMaxCount = 80;
	private SubmitPLRequest request = null;

	private RatingBar ratingBar;

	private BaseResult result;

	private TextView title_add;
	private ImageView title_right_icon;


	private String appDetail_appid, appDetail_appcode;
	/**
	 * Sent as "5" until the bar changes. After that it holds the float's string form, such as
	 * "3.5".
	 */
	private String currentRating = "5";// 初始化为5分

	private LoginCache cache;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		Bundle extras = getIntent().getExtras();
		// The id and code must both be non-empty for either to be taken; otherwise both stay null.
		if (!"".equals(extras.getString(Constants.CLICKITEMAPPID))
				&& extras.getString(Constants.CLICKITEMAPPID) != null
				&& !"".equals(extras.getString(Constants.CLICKITEMAPPCODE))
				&& extras.getString(Constants.CLICKITEMAPPCODE) != null) {
			appDetail_appid = extras.getString(Constants.CLICKITEMAPPID);
			appDetail_appcode = extras.getString(Constants.CLICKITEMAPPCODE);
		}
		initView();
	}

	private void initView() {

		loadingDialog = new LoadingDialog(this, "正在提交,请稍候...");

		backLL = (LinearLayout) findViewById(R.id.title_finish);// 返回
		contentTv = (EditText) findViewById(R.id.pjcontent);
		contentLimit = (TextView) findViewById(R.id.ts);
		title_add = (TextView) findViewById(R.id.title_add);// 提交
		title_right = (LinearLayout) findViewById(R.id.title_right);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		title_right_icon = (ImageView) findViewById(R.id.title_right_icon);
		title_right_icon.setVisibility(View.GONE);
		title_add.setText("提交");
		backLL.setOnClickListener(this);
		title_right.setOnClickListener(this);
		ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener());
		contentTv.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionEnd;
			private int selectionStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows how many characters are left: 75 typed gives 5.
				int number = contentMaxCount - s.length();
				contentLimit.setText("最多不超过" + number + "个字");
				selectionStart = contentTv.getSelectionStart();
				selectionEnd = contentTv.getSelectionEnd();
				// Over the limit, the text from just before the cursor up to the selection end is
				// removed. The text is then set back and the cursor restored; setText runs the
				// watcher again on the shortened text.
				if (temp.length() > contentMaxCount) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					contentTv.setText(s);
					contentTv.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_finish:
			PingLunActivity.this.finish();
			break;

		case R.id.title_right:
			// Submits only with non-empty text and a nonzero rating. A zero rating with text does
			// nothing, and empty text shows a prompt.
			if (!"".equals(contentTv.getText().toString())
					&& currentRating != null&&!currentRating.equals("0.0")) {
				doThread();
			} else if ("".equals(contentTv.getText().toString())) {
				ToastCoustom.show("请输入评价");
			}
			break;
		default:
			break;
		}
	}

	private void doThread() {
		cache = BaseUtil.getLoginCached(PingLunActivity.this);
		// A cache whose user id is null matches neither branch, so nothing happens.
		if (cache != null && cache.getUserId() != null && currentRating != null) {

			HashMap map = new HashMap<>();
			map.put("serviceId", "300003");
			map.put("userid", cache.getUserId());
			map.put("appid", appDetail_appid);
			map.put("appcode", appDetail_appcode);
			map.put("comments", contentTv.getText().toString());
			map.put("score", currentRating);

			// The parameter map is serialised to JSON, percent-encoded and appended to
			// Constants.Api to form the request URL.
			String js = Uri.encode(JSON.toJSONString(map));

			RequestUtil.post(Constants.Api + js, new JsonCallback<BaseResponse<String>>() {
				@Override
				public void onSuccess(Response<BaseResponse<String>> response) {
					// On a good status the screen closes. Otherwise the server's message is shown
					// in a dialog and the user stays on the screen.
					if (VerifyUtil.checkStatus(response.body())) {
						loadingDialog.dismiss();
						finish();
					} else {
						YesDialog yesDialog = new YesDialog(PingLunActivity.this, "评论失败", response.body().getMsg(), "确定", new YesDialogActionAbstract() {
							@Override
							public void action(YesDialog dialog) {
								dialog.dismiss();
							}
						});
						yesDialog.show();
					}

				}
			});

		} else if (cache == null) {
			// Without a login cache, the user is sent to the login screen and this screen closes.
			startActivity(new Intent(PingLunActivity.this, LoginActivityNew.class));
			finish();
		}
	}

	class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
			// Stored as the float's string form, so 4 stars becomes "4.0" and no stars becomes
			// "0.0", which onClick rejects.
			currentRating = rating + "";
		}
	}
}
