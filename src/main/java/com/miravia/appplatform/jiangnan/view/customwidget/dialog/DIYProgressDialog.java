/*
 * Download dialog whose bar and "正在下载 n%" label are updated together through setProgress.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;

/**
 * Download progress dialog showing 0 to 100 percent.
 */
public class DIYProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView tvProgress;

	public DIYProgressDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		// The content is set in the constructor, so the two views below can be found at once.
		setContentView(R.layout.dialog_diy_progress);
		progressBar = (ProgressBar) findViewById(R.id.diy_progressbar);
		tvProgress = (TextView) findViewById(R.id.tv_diy_progress);
	}

	/**
	 * Callers use this for settings on the bar itself, such as its maximum.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// No clamping is done here: 42 shows as "正在下载 42%".
		tvProgress.setText("正在下载 " + progress + "%");
	}
}
