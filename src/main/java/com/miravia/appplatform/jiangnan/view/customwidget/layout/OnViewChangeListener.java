/*
 * Declares a single callback that receives an int identifying a view.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.layout;

public interface OnViewChangeListener {
	/** 滑屏时监听页面的变化 */
	void OnViewChange(int view);
}
