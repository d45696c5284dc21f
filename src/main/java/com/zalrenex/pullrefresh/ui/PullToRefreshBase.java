/*
 * Turns vertical drags on a scrollable child into refresh requests. The header, the child and the
 * footer are stacked, and each indicator is sized only through its layout height.
 * onInterceptTouchEvent records the down position. Once a move passes the touch slop while the
 * subclass reports the child at its start or end, it claims the gesture by setting mPulling.
 * onTouchEvent then resizes the chosen indicator. On release it either starts a refresh and
 * notifies the listener, or folds the indicator back. A refresh stays on until the matching
 * complete method resets that indicator.
 */
package com.zalrenex.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrenex.pullrefresh.ui.ILoadingLayout.State;

/**
 * Vertical container of a header, the refreshable view and a footer. The header and footer are
 * folded to zero height; dragging the content down at its top (or up at its end) unfolds them by
 * half the drag. Letting go past the indicator's own height starts a refresh and calls the
 * listener; the caller ends it with onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Divides the finger travel: a 120 px drag unfolds the indicator by 60 px.
	 */
	private static final float FRICTION = 2.0f;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private final int mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; both the intercept test and the
	 * indicator height are measured from it.
	 */
	private float mDownY;
	/** 1 while the header is being pulled, -1 while the footer is, 0 otherwise. */
	private int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = createHeaderLoadingLayout(context, attrs);
		mFooterLayout = createFooterLoadingLayout(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0, so they take no space until a pull or refresh sets
		// their height; the child's 0 height with weight 1 makes it fill whatever the indicators
		// leave.
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setState(State.RESET);
		mFooterLayout.setState(State.RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * A pull down is only taken over while this holds, so subclasses must report true only when
	 * the child is scrolled to its very start.
	 */
	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new RotateLoadingLayout(context);
	}

	protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
		return new FooterLoadingLayout(context);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public boolean isPullRefreshing() {
		// Refresh state is read from the indicator itself, so no separate flag has to be kept in
		// step with it.
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooterLayout.getState() == State.REFRESHING;
	}

	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(State.RESET);
		// Without a call here after a pull-down refresh, the header stays open and
		// isPullRefreshing keeps blocking new pulls down.
		setIndicatorHeight(mHeaderLayout, 0);
	}

	public void onPullUpRefreshComplete() {
		mFooterLayout.setState(State.RESET);
		setIndicatorHeight(mFooterLayout, 0);
	}

	/** Shows the footer as loading and asks the listener for more; used by scroll loading. */
	protected void startLoading() {
		// Keeps a second load from starting while one runs, e.g. when the list comes to rest on
		// its last row again.
		if (isPullLoading()) {
			return;
		}
		mFooterLayout.setState(State.REFRESHING);
		setIndicatorHeight(mFooterLayout, indicatorSize(mFooterLayout));
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Only a direction that passes the slop sets mPulling; a later move back inside the
			// slop leaves it set, so the gesture stays claimed until release.
			if (dy > mTouchSlop && mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mPullLoadEnabled && !isPullLoading() && isReadyForPullUp()) {
				mPulling = -1;
			}
			break;
		default:
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent, and the child then
		// receives a cancel.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0) {
			return false;
		}
		LoadingLayout indicator = mPulling > 0 ? mHeaderLayout : mFooterLayout;
		int size = indicatorSize(indicator);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Multiplying by mPulling makes both directions positive and clamps a drag back past
			// the start to 0; e.g. footer with dy = -90 gives 90 / 2 = 45 px.
			int height = (int) (Math.max(0, (ev.getY() - mDownY) * mPulling) / FRICTION);
			setIndicatorHeight(indicator, height);
			// Progress fraction for the indicator; a content size of 0 would divide by zero, so 0
			// is reported instead.
			indicator.onPull(size == 0 ? 0 : height / (float) size);
			// With size 80, heights 0 to 79 keep the pull state and 80 or more arm a refresh; only
			// the state from the last move is read on release.
			indicator.setState(height >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean down = mPulling > 0;
			// Cleared before acting so later events are ignored until the next ACTION_DOWN is
			// intercepted.
			mPulling = 0;
			if (indicator.getState() == State.RELEASE_TO_REFRESH) {
				indicator.setState(State.REFRESHING);
				// Holds the indicator open at exactly its content height while the refresh runs.
				setIndicatorHeight(indicator, size);
				if (mRefreshListener != null) {
					if (down) {
						mRefreshListener.onPullDownToRefresh(this);
					} else {
						mRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				indicator.setState(State.RESET);
				setIndicatorHeight(indicator, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private int indicatorSize(LoadingLayout indicator) {
		return indicator.getContentSize();
	}

	private void setIndicatorHeight(View indicator, int height) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		// The new height only takes effect through setLayoutParams, which asks for a new layout.
		lp.height = height;
		indicator.setLayoutParams(lp);
	}
}
