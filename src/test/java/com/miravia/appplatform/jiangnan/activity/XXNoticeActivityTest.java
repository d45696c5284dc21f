/*
 * Covers the screens that show stored messages and pages in one sequence. A message saved in the
 * local database for user 1001 is listed by its title on the notice list. Opening that list marks
 * the message read, and tapping its row passes the message's web URL on. The item screen, the push
 * display screen and the banner web view are then each built from intent extras alone, showing
 * what each one reads from its intent.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that show stored messages and pages. */
@RunWith(RobolectricTestRunner.class)
public class XXNoticeActivityTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesWithATitleAreShownAndMarkedRead() {
        Application app = RuntimeEnvironment.getApplication();
        MineLogin.as("2018001", "123456");
        // A separate connector on the application context writes the message that the notice
        // screen then reads.
        LocalConnector db = new LocalConnector(app, null);
        MessageEntity m = new MessageEntity();
        m.setTitle("放假通知");
        m.setContent("五一放假");
        m.setCreated("2024-05-01 08:00:00");
        m.setMsgid("n1");
        // Saved as unread, so the empty unread query after the screen opens shows that the screen
        // marked it read.
        m.setIsRead("0");
        // The same user id that the unread query below uses for account 2018001.
        m.setUserid("1001");
        m.setMesType("1");
        m.setWeburl("http://127.0.0.1/n1");
        db.saveMessageEntity(m);

        // The title extra selects which messages are listed; it matches the saved message's title.
        XXNoticeActivity notices = Robolectric.buildActivity(XXNoticeActivity.class,
                new Intent(app, XXNoticeActivity.class).putExtra("title", "放假通知")).setup().get();
        assertTrue(db.selectStrUnReadMessageEntity("放假通知", "1001").isEmpty());
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.xxnotice_list)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("五一放假", ((TextView) row.findViewById(R.id.xxnotice_item_content)).getText().toString());
        // Clicking the row starts a page whose MAIN2WEBVIEWNEWS extra carries the message's
        // weburl.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals("http://127.0.0.1/n1", page.getStringExtra(Constants.MAIN2WEBVIEWNEWS));

        ItemNoticeActivity item = Robolectric.buildActivity(ItemNoticeActivity.class, new Intent(app, ItemNoticeActivity.class)
                .putExtra("title", "放假通知").putExtra("time", "05-01").putExtra("content", "五一放假")).setup().get();
        assertEquals("五一放假", text(item, R.id.itemnotice_content));
        // The title bar's back control finishes the item screen.
        item.findViewById(R.id.title_finish).performClick();
        assertTrue(item.isFinishing());

        JpushDisplayActivity shown = Robolectric.buildActivity(JpushDisplayActivity.class, new Intent(app, JpushDisplayActivity.class)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "标题").putExtra("cn.jpush.android.ALERT", "内容")).setup().get();
        // The push screen joins the notification title and the alert with a newline.
        assertEquals("标题\n内容", text(shown, R.id.displaycontent_id));

        AppWEBActivity.BannerWebViewActivity banner = Robolectric.buildActivity(AppWEBActivity.BannerWebViewActivity.class,
                new Intent(app, AppWEBActivity.BannerWebViewActivity.class).putExtra(Constants.MAIN2WEBVIEWURL, "news/1")
                        .putExtra(Constants.WEIAPPNAME, "校园新闻")).setup().get();
        // The banner screen loads the relative MAIN2WEBVIEWURL extra under WEBVIEWPATH, so news/1
        // becomes WEBVIEWPATH followed by news/1. It also shows WEIAPPNAME as its title.
        assertEquals(Constants.WEBVIEWPATH + "news/1", shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("校园新闻", text(banner, R.id.tv_title_logo));
    }
}
