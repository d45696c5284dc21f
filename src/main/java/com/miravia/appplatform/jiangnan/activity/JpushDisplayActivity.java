/*
 * Shows a pushed message. On creation it reads the notification title and alert text from the
 * launching intent's extras and puts them, joined by a newline, into one text view. Tapping the
 * title bar's finish area closes the page.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;

/**
 * 
 * 极光推送透传显示页面
**/
public class JpushDisplayActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jpushdisplay);
		String title = null;
		String content = null;
		String requestId = null;
		String type = null;
		String mMessage = null;
		// If the intent has no extras, the exception is caught and the text view stays as the
		// layout left it.
		try {
			//取出透传信息,然后显示出来
			Bundle bundle = getIntent().getExtras();
			title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			content = bundle.getString("cn.jpush.android.ALERT");
			requestId = bundle.getString("cn.jpush.android.MSG_ID");
			type = bundle.getString("cn.jpush.android.NOTIFICATION_TYPE");
			TextView displaycontent = (TextView)this.findViewById(R.id.displaycontent_id);
			// A missing key gives a null string, which concatenation prints as "null". For
			// example, title "A" and content "B" show as "A" on one line and "B" below.
			mMessage = title+"\n"+content;
			displaycontent.setText(mMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is set up outside the try, so the page can still be closed when reading the extras
		// fails.
		LinearLayout titlefinish = (LinearLayout) findViewById(R.id.title_finish);
		titlefinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
