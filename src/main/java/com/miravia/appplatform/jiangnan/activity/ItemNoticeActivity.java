/*
 * Shows a notice whose title, time and content come in as intent extras, with the image view and
 * right-hand title area hidden. A non-empty From extra changes how the screen is left, whether
 * through the title-bar control or the back key. With a login cache present it broadcasts
 * android.intent.action.test with extra i set to "2" and then opens MainActivity; with no cache it
 * opens LoginActivityNew. Without From, leaving just closes the screen.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

/**
 * @desc：公告布局的列表点击后跳转的页面，包括：通知公告
 */

public class ItemNoticeActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout title_finish, title_right;
    TextView itemnotice_title, itemnotice_time, itemnotice_content;
    ImageView itemnotice_image;

    /**
     * Each of these stays null unless its extra is present and non-empty.
     */
    String title_from_xxnotice = null;
    String time_from_xxnotice = null;
    String content_from_xxnotice = null;
    String From = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemnotice);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // An empty string is treated like a missing extra, so the matching field keeps null.
            if (extras.getString("title") != null
                    && !extras.getString("title").equals("")) {
                title_from_xxnotice = extras.getString("title");
            }
            if (extras.getString("time") != null
                    && !extras.getString("time").equals("")) {
                time_from_xxnotice = extras.getString("time");
            }
            if (extras.getString("content") != null
                    && !extras.getString("content").equals("")) {
                content_from_xxnotice = extras.getString("content");
            }
            if (extras.getString("From") != null
                    && !extras.getString("From").equals("")) {
                From = extras.getString("From");
            }
        }
        initView();
    }

    private void initView() {
        itemnotice_title = (TextView) findViewById(R.id.itemnotice_title);
        itemnotice_time = (TextView) findViewById(R.id.itemnotice_time);
        itemnotice_content = (TextView) findViewById(R.id.itemnotice_content);
        itemnotice_image = (ImageView) findViewById(R.id.itemnotice_image);
        //由于不显示图片，直接设置ImageView的显示与隐藏来控制
        itemnotice_image.setVisibility(View.GONE);

        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        title_right.setVisibility(View.GONE);

        // Title and time are set even when null, which a TextView shows as empty text; content is
        // only set when present.
        itemnotice_title.setText(title_from_xxnotice);
        itemnotice_time.setText(time_from_xxnotice);
        if (content_from_xxnotice != null) {
            itemnotice_content.setText(content_from_xxnotice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_finish:
                // From picks the exit path; onKeyDown repeats the same logic for the back key.
                if (null != From){
                    LoginCache cached = BaseUtil.getLoginCached(this);
                    if (null != cached){
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        // The broadcast is sent before MainActivity is started.
                        send(ItemNoticeActivity.this);
                        startActivity(mainIntent);
                        finish();
                    }else{
                        Intent intent = new Intent(ItemNoticeActivity.this,LoginActivityNew.class);
                        startActivity(intent);
                        finish();
                    }

                }else{
                    finish();
                }
                break;
            default:

                break;
        }

    }

    private void send(Context ctxt) {
        Intent intent = new Intent();
        intent.putExtra("i", "2");
        intent.setAction("android.intent.action.test");
        ctxt.sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same From and login-cache rules as the title-bar control, and the event
        // is still passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != From){
                LoginCache cached = BaseUtil.getLoginCached(this);
                if (null != cached){
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    send(ItemNoticeActivity.this);
                    startActivity(mainIntent);
                    finish();
                }else{
                    Intent intent = new Intent(ItemNoticeActivity.this,LoginActivityNew.class);
                    startActivity(intent);
                    finish();
                }

            }else{
                finish();
            }


        }
        return super.onKeyDown(keyCode, event);
    }
}
