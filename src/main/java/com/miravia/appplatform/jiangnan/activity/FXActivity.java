/*
 * Shows a share screen whose right title button opens the Umeng share board for a fixed web link.
 * initView sets the title and makes both title buttons call onClick. onClick passes
 * Constants.APPSHAREPATH, a fixed title, a description and a thumbnail to share, which wraps them
 * in a UMWeb and opens a ShareAction with a custom board look. The outcome of each share comes
 * back to umShareListener, which reports success, failure or cancel in a toast.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class FXActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout title_right;
	LinearLayout title_finish;
	TextView tv_title_logo;
	TextView title_add;
	ImageView title_right_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fx);
		initView();
	}

	private void initView() {
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		title_add = (TextView) findViewById(R.id.title_add);
		title_right_icon = (ImageView) findViewById(R.id.title_right_icon);
		// The right title icon is set to the share image and made visible, while the add text is
		// hidden.
		title_right_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_news_share));
		title_right_icon.setVisibility(View.VISIBLE);
		title_add.setVisibility(View.GONE);

		title_right.setOnClickListener(this);
		title_finish.setOnClickListener(this);
		tv_title_logo.setText("分享");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			// mContext comes from BaseActivity; share casts it to Activity, so it must be one.
			share(mContext, Constants.APPSHAREPATH, "e江南", "学校一站式全生命周期的官方移动服务平台", new UMImage(mContext, R.drawable.icon2));
			break;
		case R.id.title_finish:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The board is circular and white, with no cancel button, indicator or title, and lists the
	 * SINA, QQ, WEIXIN_CIRCLE and WEIXIN entries.
	 */
	public void share(Context c, String url, String title, String detail, UMImage media) {
		ShareAction action = new ShareAction((Activity) c);
		ShareBoardConfig config = new ShareBoardConfig();
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
		config.setCancelButtonVisibility(false);
		config.setIndicatorVisibility(false);
		config.setTitleVisibility(false);
		config.setShareboardBackgroundColor(Color.WHITE);

		 UMWeb web = new UMWeb(url);
		 // An empty or null title or detail leaves that field unset on the UMWeb instead of
		 // setting it blank.
		 if (!TextUtils.isEmpty(title)) {
		 web.setTitle(title);
		 }
		 if (!TextUtils.isEmpty(detail)) {
		 web.setDescription(detail);
		 }
		 web.setThumb(media);
		action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
		action.setCallback(umShareListener);
		action.withMedia(web);
		action.open(config);
	
	}

	/**
	 * Failure and cancel toasts name the platform from the callback; start is ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(FXActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(FXActivity.this, platform + " 分享失败啦 ", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(FXActivity.this, platform + "取消分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};
}
