/*
 * Builds a bottom sheet by hand: builder() creates the dialog and its vertical row list,
 * addSheetItem appends rows, and show() adds the cancel row and opens the dialog. builder() must
 * run first, because every other method uses the dialog and content it creates. A tap on any row
 * dismisses the dialog before the row's listener runs.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;

/**
 * Bottom sheet of choices plus a cancel row. A tap on a choice closes the sheet and passes the
 * choice's number, counted from 1 in the order added.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * The colours are full ARGB values with an opaque alpha.
		 */
		Blue(0xFF037BFF), Red(0xFFFD4A2E);
		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// The minimum width is the screen width, so the sheet spans the bottom edge.
		content.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		dialog = new Dialog(context, R.style.loadingDialogStyle);
		dialog.setContentView(content);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The number comes from the rows already present: the first item gets 1 and the third gets
		// 3. The cancel row is only added in show(), so items added before show() are numbered
		// without it.
		final int which = content.getChildCount() + 1;
		// A null colour falls back to blue.
		TextView item = row(name, color == null ? SheetItemColor.Blue.color : color.color);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so a listener that opens another
				// dialog does not stack on this one.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		content.addView(item);
		return this;
	}

	public void show() {
		// The cancel row is appended here, so it sits below the items added before this call and
		// has no number.
		TextView cancel = row("取消", Color.DKGRAY);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(cancel);
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		// Each row is 48 dp high, converted to pixels at the screen's density.
		int h = (int) (48 * context.getResources().getDisplayMetrics().density);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		return tv;
	}
}
