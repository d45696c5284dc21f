package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;

/**
 * Busy dialog: a spinner with a message. The content is set up at once, so it can be shown,
 * checked and dismissed from any point of the caller's flow.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.dialog_loading);
		((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
	}
}
