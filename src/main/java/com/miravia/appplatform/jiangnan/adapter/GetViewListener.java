package com.miravia.appplatform.jiangnan.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one row of an AllCompositeViewAdapter: the inflated row view, its item and position.
 */
public interface GetViewListener {
	void getView(View itemView, Object item, int position, ViewGroup parent);
}
