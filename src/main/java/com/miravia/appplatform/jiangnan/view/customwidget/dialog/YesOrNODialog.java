/*
 * Shows a two-button confirm dialog with a title, an optional message and left and right buttons.
 * The constructor fills in default texts for an empty title or empty labels. onCreate binds them
 * to the inflated layout once the dialog is created. Each button tap calls its own callback method
 * on the shared action object and passes this dialog. The dialog does not close itself on either
 * button.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

public class YesOrNODialog extends Dialog implements android.view.View.OnClickListener{
	private TextView tv_YesOrNo_title,tv_YesOrNo_info,tv_YesOrNo_left,tv_YesOrNo_right;
	String title="",info="",left="", right="";
	private DialogActionAbstract dialogactionabstract;

	private YesOrNODialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}
	
	public YesOrNODialog(Context context,String title,String info,String left,String right,DialogActionAbstract dialogactionabstract) {
		 super(context, R.style.loadingDialogStyle);
		// A null or empty title becomes a fixed default heading.
		if(title==null||title.equals("")){
			this.title="提示信息";
		}else{
			this.title=title;
		}
		// The message is stored as given, null included; onCreate checks for null as well as
		// empty.
		this.info=info;
		// An empty left label defaults to a fixed cancel text, and an empty right label defaults
		// to a fixed confirm text.
		if(left.equals("")){
			this.left="取消";
		}else{
			this.left=left;
		}
		if(right.equals("")){
			this.right="确定";
		}else{
			this.right=right;
		}
		this.dialogactionabstract=dialogactionabstract;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_yesornodialog);
		tv_YesOrNo_title=(TextView)findViewById(R.id.tv_YesOrNo_title);
		tv_YesOrNo_info=(TextView)findViewById(R.id.tv_YesOrNo_info);
		tv_YesOrNo_left=(TextView)findViewById(R.id.tv_YesOrNo_left);
		tv_YesOrNo_right=(TextView)findViewById(R.id.tv_YesOrNo_right);
		tv_YesOrNo_title.setText(title);
		// When there is no message, the info view is hidden and the title is given a height from
		// BaseUtil.dp2px(45, ...).
		if(info==null||info.equals("")){
			tv_YesOrNo_title.setHeight(BaseUtil.dp2px(45, getContext()));
			tv_YesOrNo_info.setVisibility(View.GONE);
		}else{
			tv_YesOrNo_info.setText(info);
		}
		tv_YesOrNo_left.setText(left);
		tv_YesOrNo_right.setText(right);
		RelativeLayout lay=(RelativeLayout)findViewById(R.id.YesOrNo_relativeLayout);
		// An alpha of 210 out of 255 makes the panel background roughly 82% opaque.
		lay.getBackground().setAlpha(210);
		tv_YesOrNo_left.setOnClickListener(this);
		tv_YesOrNo_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The view id decides the route: the left button goes to leftAction and the right button
		// goes to rightAction, both given this dialog; any other id is ignored.
		case R.id.tv_YesOrNo_left:dialogactionabstract.leftAction(this);;break;
		case R.id.tv_YesOrNo_right:dialogactionabstract.rightAction(this);;break;
		}
	}

}
