/*
 * Dialog with no title that fills its window with a numeric progress bar and ignores touches
 * outside itself. Progress is pushed in through setProgress. The bar is looked up in onCreate, so
 * before the dialog is first shown the field is null unless the setter supplied one.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.miravia.appplatform.jiangnan.R;

/****
 * 下载框
 *
 */
public class NumerProgressDialog extends Dialog{
    NumberProgressBar numberProgressBar;
    int textcolr;
	public NumerProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigning flags replaces every existing window flag with FLAG_FULLSCREEN alone.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();  
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		// requestWindowFeature must come before setContentView; Android throws
		// AndroidRuntimeException if content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setAttributes(layoutParams);
		setContentView(R.layout.dialog_progress);
		numberProgressBar=(NumberProgressBar) findViewById(R.id.numberprogressbar);
		numberProgressBar.setProgressTextSize(22);
		setCanceledOnTouchOutside(false);
	}
	
	public void setProgress(int progress){
		numberProgressBar.setProgress(progress);
	}

	public NumberProgressBar getNumberProgressBar() {
		return numberProgressBar;
	}

	public void setNumberProgressBar(NumberProgressBar numberProgressBar) {
		this.numberProgressBar = numberProgressBar;
	}
}
