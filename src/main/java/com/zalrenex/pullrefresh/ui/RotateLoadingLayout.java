/*
 * Builds and drives a pull-to-refresh header: a spinning loading icon above a row that holds a
 * rotating arrow icon and a column of texts for the hint and the last update. createLoadingView
 * assembles the view tree in code and keeps the pieces in fields that the state callbacks later
 * show, hide, relabel and animate. The pull and release states show the row with a hint,
 * refreshing starts endless rotations on both icons, and reset stops both rotations and hides the
 * row. Every callback dereferences views made in createLoadingView, so that method must have run
 * before any of them.
 */
package com.zalrenex.pullrefresh.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RotateLoadingLayout extends LoadingLayout {

	/**
	 * A linear interpolator gives a constant spin speed, so the looped rotation shows no easing at
	 * each restart.
	 */
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	/**
	 * The duration is in milliseconds and covers 720 degrees, so each full turn takes 600 ms.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	/**
	 * Built once in init and run only on mLoadingImageView from onRefreshing.
	 */
	private Animation mRotateAnimation;
	private TextView mHeaderTimeViewTitle;
	private TextView mHeaderTimeView;
	private TextView mHintTextView;
	private ImageView mArrowImageView;

	public RotateLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public RotateLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		// The rotation runs from 0 to 720 degrees around the view's centre, since 0.5 relative to
		// self is the midpoint on each axis. Because 720 degrees looks the same as 0, RESTART
		// repeats with no visible jump.
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

	}
	/**
	 * Assigned in createLoadingView; the state callbacks toggle it to show or hide the arrow and
	 * the text column together.
	 */
	RelativeLayout relativelayout;
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		LinearLayout linearlayout=new LinearLayout(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This margin and the sizes below are raw pixels, not density-scaled values.
		params.bottomMargin=10;
		linearlayout.setLayoutParams(params);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setGravity(Gravity.CENTER);
		
		
		mLoadingImageView=new ImageView(context);
		android.widget.LinearLayout.LayoutParams	imageParams=new android.widget.LinearLayout.LayoutParams(30,30,1.0f);
		mLoadingImageView.setLayoutParams(imageParams);
		// getResourceAsStream with a relative path looks the image up next to this class's
		// package.
		mLoadingImageView.setBackgroundDrawable(new  BitmapDrawable(BitmapFactory.decodeStream(RotateLoadingLayout.class.getResourceAsStream("image/ic_loading.png"))));
		linearlayout.addView(mLoadingImageView);
		
		relativelayout=new RelativeLayout(context);
		// The row is a fixed 60 pixels high and spans the full width.
		FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,60);
		relativelayout.setLayoutParams(layoutParams);
		relativelayout.setGravity(Gravity.CENTER);
		
		FrameLayout	arrowFrame=new FrameLayout(context);
		// The id gives the text block's RIGHT_OF rule a sibling to point at.
		arrowFrame.setId(6);
		RelativeLayout.LayoutParams arrowFrameParams=new RelativeLayout.LayoutParams(38, 38);
		arrowFrameParams.topMargin=13;
		arrowFrame.setLayoutParams(arrowFrameParams);
		
		mArrowImageView = new ImageView(context);
		FrameLayout.LayoutParams	arrowParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mArrowImageView.setLayoutParams(arrowParams);
		mArrowImageView.setBackgroundDrawable(new  BitmapDrawable(BitmapFactory.decodeStream(RotateLoadingLayout.class.getResourceAsStream("image/xsearch_loading.png"))));
		arrowFrame.addView(mArrowImageView);
		relativelayout.addView(arrowFrame);
		
		RelativeLayout textLayout=new RelativeLayout(context);
		textLayout.setId(4);
		RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Places the text block to the right of the icon frame. This resolves because
		// arrowFrame and textLayout are siblings in relativelayout and id 6 is set
		// before the rule is added.
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF,arrowFrame.getId());
		textLayoutParams.leftMargin=10;
		textLayout.setLayoutParams(textLayoutParams);
		/**
		 * 加载提示
		 */
		mHintTextView=new TextView(context);
		mHintTextView.setId(0x1);
		RelativeLayout.LayoutParams textParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.topMargin=10;
		mHintTextView.setLayoutParams(textParams);
		mHintTextView.setTextSize(14);
		mHintTextView.setTextColor(Color.GRAY);
		textLayout.addView(mHintTextView);
		/**
		 * 上一次加载时间
		 */
		mHeaderTimeView=new TextView(context);
		mHeaderTimeView.setId(0x2);
		 textParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Stacks the time text under mHintTextView, which carries id 0x1.
		textParams.addRule(RelativeLayout.BELOW,0x1);
		mHeaderTimeView.setLayoutParams(textParams);
		mHeaderTimeView.setTextSize(14);
		mHeaderTimeView.setTextColor(Color.GRAY);
		textLayout.addView(mHeaderTimeView);
		
		
		mHeaderTimeViewTitle=new TextView(context);
		textParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Same rule with 0x2, so this view sits under mHeaderTimeView. Both ids only need to be
		// unique among textLayout's children.
		textParams.addRule(RelativeLayout.BELOW,0x2);
		mHeaderTimeViewTitle.setLayoutParams(textParams);
		mHeaderTimeViewTitle.setTextSize(14);
		mHeaderTimeViewTitle.setTextColor(Color.GRAY);
		textLayout.addView(mHeaderTimeViewTitle);
		
		relativelayout.addView(textLayout);
		linearlayout.addView(relativelayout);
		return linearlayout;
	}
	ImageView mLoadingImageView;
	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// TextUtils.isEmpty treats null and "" alike, so either one hides the title. INVISIBLE
		// keeps its space, so the layout does not shift. The label itself always goes to
		// mHeaderTimeView.
		mHeaderTimeViewTitle.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		mHeaderTimeView.setText(label);
	}

	@Override
	public int getContentSize() {
		// Converts 60 dp to pixels and truncates the result. For example, density 1.5 gives 90 and
		// density 2.0 gives 120.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		super.onStateChanged(curState, oldState);
	}
	
	@Override
	protected void onNoMoreData() {
		// Changes only the hint text and leaves visibility and animations as they are.
		mHintTextView.setText("没有更多的数据加载");
	}

	@Override
	protected void onReset() {
		// Stops both spins before hiding, so a reset during refreshing leaves no icon still
		// rotating. mLoadingImageView is stopped but stays visible.
		resetRotation();
		mArrowImageView.setVisibility(View.INVISIBLE);
		mHintTextView.setVisibility(View.INVISIBLE);
		relativelayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onReleaseToRefresh() {
		// Undoes the hiding done in onReset. The parent row and its child views each need VISIBLE.
		mArrowImageView.setVisibility(View.VISIBLE);
		mHintTextView.setVisibility(View.VISIBLE);
		relativelayout.setVisibility(View.VISIBLE);
		mHintTextView.setText("松开后刷新");

	}

	@Override
	protected void onPullToRefresh() {
		mArrowImageView.setVisibility(View.VISIBLE);
		mHintTextView.setVisibility(View.VISIBLE);
		relativelayout.setVisibility(View.VISIBLE);
		mHintTextView.setText("下拉可以刷新");
	}

	@Override
	protected void onRefreshing() {
		
		// The arrow gets its own animation object with the same settings, while mLoadingImageView runs
		// the shared mRotateAnimation.
		RotateAnimation animation = new RotateAnimation(0,720, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setInterpolator(ANIMATION_INTERPOLATOR);
		animation.setDuration(ROTATION_ANIMATION_DURATION);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		
		
		// Both animations repeat forever and end only when resetRotation clears them.
		mArrowImageView.startAnimation(animation);
		mLoadingImageView.startAnimation(mRotateAnimation);
		mHintTextView.setText("正在加载中");
	}

	@Override
	public void onPull(float scaleOfLayout) {
		
	}

	private void resetRotation() {
		mArrowImageView.clearAnimation();
		mLoadingImageView.clearAnimation();
	}
}
