/*
 * Shows a two-button confirm dialog with only a title and left and right buttons, using its own
 * layout and no message text. The constructor sets default texts for empty values. onCreate
 * applies them after the layout is inflated, and each button tap calls the matching callback
 * method with this dialog. Dismissing the dialog is not done in this class.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.inter.ImageDialogActionAbstract;

public class YesOrNOImageViewDialog extends Dialog implements android.view.View.OnClickListener{
	private TextView tv_YesOrNo_title,tv_YesOrNo_left,tv_YesOrNo_right;
	String title="",left="", right="";
	private ImageDialogActionAbstract dialogactionabstract;

	private YesOrNOImageViewDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
	}
	
	public YesOrNOImageViewDialog(Context context,String title,String left,String right,ImageDialogActionAbstract dialogactionabstract) {
		 super(context, R.style.loadingDialogStyle);
		// A null or empty title falls back to a fixed default heading.
		if(title==null||title.equals("")){
			this.title="提示信息";
		}else{
			this.title=title;
		}
		// An empty left or right label is replaced by a fixed cancel or confirm text.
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
		// Disables closing by touches outside the window, so the two buttons (or the back key) are
		// the only ways out.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_yesornoiamgedialog);
		tv_YesOrNo_title=(TextView)findViewById(R.id.tv_YesOrNo_title);
		tv_YesOrNo_left=(TextView)findViewById(R.id.tv_YesOrNo_left);
		tv_YesOrNo_right=(TextView)findViewById(R.id.tv_YesOrNo_right);
		tv_YesOrNo_title.setText(title);
		tv_YesOrNo_left.setText(left);
		tv_YesOrNo_right.setText(right);
		RelativeLayout lay=(RelativeLayout)findViewById(R.id.YesOrNo_relativeLayout);
		// The background alpha of 210 out of 255 leaves it about 82% opaque.
		lay.getBackground().setAlpha(210);
		tv_YesOrNo_left.setOnClickListener(this);
		tv_YesOrNo_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cases pass this dialog, so the callback object can act on the dialog it came from.
		case R.id.tv_YesOrNo_left:dialogactionabstract.leftAction(this);;break;
		case R.id.tv_YesOrNo_right:dialogactionabstract.rightAction(this);;break;
		}
	}

}
