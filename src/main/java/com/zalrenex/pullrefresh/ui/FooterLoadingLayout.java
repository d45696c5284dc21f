/*
 * Footer shown below a list during pull-up loading: a row with a spinning image and a hint text,
 * built in code rather than from XML. createLoadingView supplies the view, and the on* overrides
 * react to state changes by setting the hint text and visibility. The constructors put the footer
 * into the RESET state. From onRefreshing on, the image spins with an endlessly repeating
 * rotation.
 */
package com.zalrenex.pullrefresh.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout {

	/**
	 * One spin period of the loading image, in milliseconds. onRefreshing turns 720 degrees per
	 * period, which is two full turns every 1.2 seconds.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	private ImageView mArrowImageView;
	private TextView mHintView;
	LinearLayout pull_to_load_footer_content;
	public FooterLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public FooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setState(ILoadingLayout.State.RESET);
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		
		LinearLayout container=new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(layoutParams);
		container.setGravity(Gravity.CENTER);
		pull_to_load_footer_content  = new LinearLayout(context);
		// The fixed sizes here, 60 high and 38 by 38 for the image, are raw pixels and not dp,
		// unlike getContentSize.
		pull_to_load_footer_content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 60));
		pull_to_load_footer_content.setGravity(Gravity.CENTER);
		pull_to_load_footer_content.setOrientation(LinearLayout.HORIZONTAL);
		
		mArrowImageView = new ImageView(context);
		mArrowImageView.setLayoutParams(new FrameLayout.LayoutParams(38, 38));
		Bitmap loadingNormal = BitmapFactory
				.decodeStream(RotateLoadingLayout.class.getResourceAsStream("image/"+ "xsearch_loading.png"));
		mArrowImageView.setBackgroundDrawable(new BitmapDrawable(loadingNormal));
		pull_to_load_footer_content.addView(mArrowImageView);
		
		mHintView = new TextView(context);
		mHintView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mHintView.setTextColor(Color.GRAY);
		mHintView.setTextSize(14);
		pull_to_load_footer_content.addView(mHintView);
		
		container.addView(pull_to_load_footer_content);
		return container;
	}

	@Override
	public int getContentSize() {
		// The height reported to the base layout is 40 dp converted to pixels; at density 3.0, for
		// example, this is 120 px.
		return (int) (getResources().getDisplayMetrics().density * 40);
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState,
			ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		mArrowImageView.setVisibility(View.GONE);
		mHintView.setVisibility(View.INVISIBLE);
		pull_to_load_footer_content.setVisibility(View.GONE);
	}

	@Override
	protected void onPullToRefresh() {
		// Only the hint's visibility changes here; the row and the image keep whatever visibility
		// they had.
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("上拉可以刷新");
	}

	@Override
	protected void onReleaseToRefresh() {
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("松开后刷新");
	}

	@Override
	protected void onRefreshing() {
		// Rotates about the image's center from 0 to 720 degrees at linear speed and restarts
		// forever, so the spin has no visible pause. fillAfter keeps the last frame if the
		// animation ends.
		RotateAnimation rotation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setFillAfter(true);
		rotation.setInterpolator(ANIMATION_INTERPOLATOR);
		rotation.setDuration(ROTATION_ANIMATION_DURATION);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setRepeatMode(Animation.RESTART);
		mArrowImageView.startAnimation(rotation);
		
		mArrowImageView.setVisibility(View.VISIBLE);
		pull_to_load_footer_content.setVisibility(View.VISIBLE);
		mHintView.setVisibility(View.VISIBLE);
		mHintView.setText("正在加载中");
	}

	@Override
	protected void onNoMoreData() {
		// Only the text changes here; visibility stays as the previous state set it.
		mHintView.setText("已经到底啦");
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		
	}

}
