package com.miravia.appplatform.jiangnan.view.customwidget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;

/**
 * Short toast through the application context, so callers need no Context. Calls from a worker
 * thread are handed to the main thread.
 */
public class ToastCoustom {

	public static void show(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(AppPlatFormApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(msg);
				}
			});
		}
	}
}
