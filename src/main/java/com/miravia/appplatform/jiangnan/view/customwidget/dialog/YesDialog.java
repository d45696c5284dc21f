/*
 * Shows a one-button message dialog. The constructor stores the title, message and button text,
 * filling in defaults for empty values. onCreate binds those strings to the inflated layout when
 * the dialog is first created. A tap on the button passes this dialog to the supplied action
 * callback, and onClick never dismisses it.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

public class YesDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView tv_Yes_title,tv_Yes_info,tv_Yes_sure;
	String title="",info="",sure="";
	private YesDialogActionAbstract yesDialogActionAbstract;

	private YesDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public YesDialog(Context context,String title,String info,String sure,YesDialogActionAbstract yesDialogActionAbstract) {
		 super(context, R.style.loadingDialogStyle);
		// An empty title is replaced by a fixed default heading, and an empty button label is
		// later replaced by a fixed default confirm text.
		if(title.equals("")){
			this.title="提示信息";
		}else{
			this.title=title;
		}
		// Null or empty info is stored as "", so onCreate only has to handle the empty case.
		if(info==null||info.equals("")){
			this.info="";
		}else{
			this.info=info;
		}
		if(sure.equals("")){
			this.sure="确定";
		}else{
			this.sure=sure;
		}
		this.yesDialogActionAbstract=yesDialogActionAbstract;
		// Touches outside the window do not close it, so the user has to use the button (or the
		// back key, which stays enabled).
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view fields can only be looked up after setContentView, which is why the strings are
		// applied here rather than in the constructor.
		setContentView(R.layout.item_yesdialog);
		tv_Yes_title=(TextView)findViewById(R.id.tv_Yes_title);
		tv_Yes_info=(TextView)findViewById(R.id.tv_Yes_info);
		tv_Yes_sure=(TextView)findViewById(R.id.tv_Yes_sure);
		tv_Yes_title.setText(title);
		// With no message, the info view is removed and the title gets a fixed height from
		// BaseUtil.dp2px(45, ...), so the title takes up the body area.
		if(info.equals("")||info==null){
			tv_Yes_info.setVisibility(View.GONE);
			tv_Yes_title.setHeight(BaseUtil.dp2px(45, getContext()));
		}else{
			tv_Yes_info.setText(info);
		}
		tv_Yes_sure.setText(sure);
		RelativeLayout lay=(RelativeLayout)findViewById(R.id.YesOrNo_relativeLayout);
		// Drawable alpha runs from 0 to 255, so 210 leaves the panel background about 82% opaque
		// (210/255).
		lay.getBackground().setAlpha(210);
		tv_Yes_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Yes_sure:
			yesDialogActionAbstract.action(this);;
			;break;
		}
	}

}
