package com.zalrenex.pullrefresh.ui;

/**
 * Contract between a pull container and its header or footer indicator.
 */
public interface ILoadingLayout {

	/**
	 * NONE precedes any state being set; RESET is the idle state between gestures.
	 */
	public enum State {

		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh function.
		 */
		RESET,

		/**
		 * When the UI is in a state which means that the user has started Pull
		 * to Refresh by dragging the content, but has not achieved the release
		 * to refresh point.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is in a state which means that the user has pulled enough
		 * to refresh
		 */
		RELEASE_TO_REFRESH,

		/**
		 * When the UI is currently refreshing, caused by a pull gesture.
		 */
		REFRESHING,

		/**
		 * When the UI is currently get more data, caused by a pull gesture.
		 */
		@Deprecated
		LOADING,

		/**
		 * When the no more data.
		 */
		NO_MORE_DATA;

	}

	public void onPull(float scaleOfLayout);

	public void setState(State state);

	public State getState();

	/**
	 * FooterLoadingLayout returns this value in pixels.
	 */
	public int getContentSize();

}
