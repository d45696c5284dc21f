/*
 * Holds the current pull state and turns each change into one hook call. The subclass's view is
 * built and added during construction. Setting the state it already has does nothing, so hooks
 * fire only on real transitions.
 */
package com.zalrenex.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the pull header and footer. The subclass builds its views in createLoadingView, which
 * runs inside this constructor, and reacts to state changes through the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContainer;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs before the subclass's own field initializers, so createLoadingView cannot rely
		// on fields the subclass sets itself.
		mContainer = createLoadingView(context, attrs);
		addView(mContainer);
	}

	protected abstract View createLoadingView(Context context, AttributeSet attrs);

	/**
	 * This does nothing here; subclasses that show a time override it.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setState(State state) {
		// Repeating the current state is ignored, so a hook never fires twice in a row for the
		// same state.
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public int getContentSize() {
		// This is 0 until the container has been laid out.
		return mContainer.getHeight();
	}

	protected void onStateChanged(State curState, State oldState) {
		switch (curState) {
		case RESET:
			onReset();
			break;
		case PULL_TO_REFRESH:
			onPullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			onReleaseToRefresh();
			break;
		case REFRESHING:
			onRefreshing();
			break;
		case NO_MORE_DATA:
			onNoMoreData();
			break;
		// The starting NONE state, and any other state, calls no hook.
		default:
			break;
		}
	}

	protected void onReset() {
	}

	protected void onPullToRefresh() {
	}

	protected void onReleaseToRefresh() {
	}

	protected void onRefreshing() {
	}

	protected void onNoMoreData() {
	}
}
