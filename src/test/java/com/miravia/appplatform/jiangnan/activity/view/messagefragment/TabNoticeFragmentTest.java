/*
 * Exercises the subscription tab, the push-notification receiver and the screens they lead to, all
 * against TestBackend. User 2018001 is logged in before each test and the backend's state is reset
 * after it. Pushes are sent as app broadcasts shaped like the push service's intents. Unread
 * counts are read back by rebuilding each row from the list adapter and matching on the row's
 * name. Server answers arrive on other threads, so state that depends on them is polled with
 * waitFor, while main-looper work is flushed with idle().
 */
package com.miravia.appplatform.jiangnan.activity.view.messagefragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.HomeTestUtil;
import com.miravia.appplatform.jiangnan.activity.MineLogin;
import com.miravia.appplatform.jiangnan.activity.LoginActivityNew;
import com.miravia.appplatform.jiangnan.activity.MainActivity;
import com.miravia.appplatform.jiangnan.activity.NoticeListActivity;
import com.miravia.appplatform.jiangnan.activity.SubMsgActivity;
import com.miravia.appplatform.jiangnan.activity.XXPushActivity;
import com.miravia.appplatform.jiangnan.activity.XXPushWebViewActivity;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.miravia.appplatform.jiangnan.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 订阅 tab of the main screen, the push receiver and the message and subscription screens. */
@RunWith(RobolectricTestRunner.class)
public class TabNoticeFragmentTest {
    /**
     * Set in login(); used for broadcasts, preferences and the local database.
     */
    private Application app;

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        MineLogin.as("2018001", "123456");
    }

    @After
    public void resetServer() {
        // Clears the backend's state, so subscriptions changed by one test don't carry into the
        // next.
        TestBackend.server().reset();
    }

    /** The tab as MainActivity adds it; hosted alone, since the main screen's other tabs need more than this test. */
    private static View tab(ActivityController<FragmentActivity> host) {
        // commitNow attaches the fragment synchronously, so getView is non-null on return.
        TabNoticeFragment tab = new TabNoticeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    private static ListView list(View tab) {
        return (ListView) tab.findViewById(R.id.tabnotice_list);
    }

    /** The row's unread count, "" when hidden; null when the tab has no such row. */
    private static String unread(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row, so the values read reflect the
            // adapter's current data.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tabnotice_name)).getText().toString())) {
                TextView count = (TextView) row.findViewById(R.id.tabnotice_unread);
                // A hidden count reads as an empty string, which lets callers tell a read row from
                // a missing one (null).
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the named row, or -1 when no row has that name.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tabnotice_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** A subscription account in the local table, as MainActivity stores the server's list. */
    private void saveAccount(String id, String name) {
        LocalConnector db = new LocalConnector(app, null);
        // Saves only when the pair of account id and user 1001 is not stored yet, so repeated
        // calls add no duplicate.
        if (!db.selectSubscription(id, "1001")) {
            SubscriptionNumEntity e = new SubscriptionNumEntity();
            e.setUserID("1001");
            e.setSubscriptionID(id);
            e.setSubscriptionName(name);
            e.setSubscriptionStatus("1");
            db.saveSubscription(e);
        }
    }

    /** A notification as the push service hands it to the app's receiver. */
    private Intent push(String action, String msgId, String alert, String extra) {
        // The extras use the push SDK's key names so the receiver reads them as a real
        // notification; the JSON in EXTRA carries the type field that the tests vary.
        return new Intent(action).setPackage(app.getPackageName()).putExtra("cn.jpush.android.MSG_ID", msgId)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", alert)
                .putExtra("cn.jpush.android.EXTRA", extra);
    }

    @Test
    public void subscriptionsFetchedOnFirstStartShowInTheTab() {
        // Dropping the static handle makes the next LocalConnector open the database again.
        LocalConnector.mLocalDbUtils = null; // a first start: no local tables yet
        ListView tab;
        synchronized (TestBackend.server()) { // the stand-in answers nothing meanwhile: the tab is shown first
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            main.onTabSelect(2);
            shadowOf(main.getMainLooper()).idle();
            TabNoticeFragment fragment = null;
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                fragment = f instanceof TabNoticeFragment ? (TabNoticeFragment) f : fragment;
            }
            tab = list(fragment.getView());
            // Before the backend's account list arrives only the system row, at position 0, is
            // shown.
            assertEquals(1, tab.getAdapter().getCount());
        }
        // Once the lock is released the backend answers, and the fetched account's row appears
        // after it is stored.
        waitFor(() -> unread(tab, "教务通知") != null);
    }

    @Test
    public void pushShowsInTheTabOpensItsPageAndIsMarkedRead() {
        // A bare FragmentActivity hosts the tab, so started activities are recorded on it rather
        // than on MainActivity.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        ListView tab = list(tab(host));
        // Stored before the push is sent, so the tab has a row for account 2 to count the push
        // against.
        saveAccount("2", "教务通知");
        // The pushed url points at TestBackend, so the opened page is served locally.
        String page = "http://127.0.0.1:" + TestBackend.server().getPort() + "/jnapp/file/page";
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m1", "教务通知",
                "{\"type\":\"2\",\"subscription_id\":\"2\",\"title\":\"选课开始\",\"content\":\"请按时选课\",\"url\":\""
                        + page + "\",\"imgid\":\"\"}"));
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m2", "系统通知",
                "{\"type\":\"1\",\"title\":\"系统维护\",\"message\":\"今晚停机\",\"url\":\"" + page + "\"}"));
        // Each push adds one unread: type 2 to the account named by subscription_id, type 1 to the
        // system row.
        waitFor(() -> "1".equals(unread(tab, "教务通知")) && "1".equals(unread(tab, "系统消息")));

        // the account's feed: opening it marks it read, a tap opens the page
        tab.performItemClick(null, position(tab, "教务通知"), 0);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(XXPushActivity.class.getName(), feed.getComponent().getClassName());
        // dingyueID carries the account id from the push's subscription_id.
        assertEquals("2", feed.getStringExtra("dingyueID"));
        // Building the feed from the captured intent shows the push stored for that account.
        XXPushActivity push = Robolectric.buildActivity(XXPushActivity.class, feed).setup().get();
        ListView items = ((com.zalrenex.pullrefresh.ui.PullToRefreshListView) push.findViewById(R.id.xxnotice_list))
                .getRefreshableView();
        View item = items.getAdapter().getView(0, null, items);
        assertEquals("选课开始", ((TextView) item.findViewById(R.id.rong_push_title)).getText().toString());
        item.findViewById(R.id.rl_content).performClick();
        // A tap on the item passes the pushed url under MAIN2WEBVIEWNEWS.
        assertEquals(page, shadowOf(push).getNextStartedActivity().getStringExtra(Constants.MAIN2WEBVIEWNEWS));

        // the system list: unread until tapped
        tab.performItemClick(null, 0, 0);
        Intent notices = shadowOf(activity).getNextStartedActivity();
        // Position 0 is the system row, which opens the notice list with id 1.
        assertEquals("1", notices.getStringExtra("id"));
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, notices).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_message_notice);
        View row = rows.getAdapter().getView(0, null, rows);
        // The unread marker stays until this row itself is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
        assertEquals("今晚停机", ((TextView) row.findViewById(R.id.message_notice_info)).getText().toString());
        rows.performItemClick(row, 0, 0);
        assertEquals(XXPushWebViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The tab reloads its counts on this action; idle() runs that reload on the main looper.
        app.sendBroadcast(new Intent("android.intent.action.test").setPackage(app.getPackageName()));
        shadowOf(activity.getMainLooper()).idle();
        // Both rows now show no count, because the feed was opened and the system notice was
        // tapped.
        assertEquals("", unread(tab, "教务通知"));
        assertEquals("", unread(tab, "系统消息"));

        // a push while the system list is open shows in it
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m6", "系统通知",
                "{\"type\":\"1\",\"title\":\"开学通知\",\"message\":\"按时报到\",\"url\":\"" + page + "\"}"));
        shadowOf(activity.getMainLooper()).idle();
        // The stored notice plus m6 gives a count of 2 in the list that is still open.
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_message_notice)).getAdapter().getCount());
    }

    @Test
    public void openedPushClosesToMainOrLoginAndOtherPushesAreHandled() {
        // The receiver starts the page directly, so the start is read from the application's
        // shadow rather than from an activity.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "m3", "x", "{\"url\":\"http://127.0.0.1/p\"}"));
        shadowOf(app.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // From=PUSH marks the page as opened from a notification, and the close button's target
        // below depends on it.
        assertEquals("PUSH", opened.getStringExtra("From"));
        XXPushWebViewActivity web = Robolectric.buildActivity(XXPushWebViewActivity.class, opened).setup().get();
        assertEquals("http://127.0.0.1/p", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // a volume key leaves the page open; plain-http content in a secure page stays blocked
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) web.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        web.findViewById(R.id.title_finish).performClick();
        // With a login cached, closing leads to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // Clearing the login cache makes the same close lead to the login screen instead.
        BaseUtil.deleteLoginCached(app);
        XXPushWebViewActivity again = Robolectric.buildActivity(XXPushWebViewActivity.class, opened).setup().get();
        again.findViewById(R.id.title_finish).performClick();
        assertEquals(LoginActivityNew.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // a custom message is shown; other types and a broken extra store nothing
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "你好"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals("自定义消息 ：   你好", ShadowToast.getTextOfLatestToast());
        // Logs in again because the cache was deleted above; the unread count below is kept per
        // user 1001.
        MineLogin.as("2018001", "123456");
        LocalConnector db = new LocalConnector(app, null);
        int before = db.selectSystemUnReadMessage("1001");
        // A type 3 payload and an extra that is not JSON must both leave the system unread count
        // unchanged.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m4", "x", "{\"type\":\"3\"}"));
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m5", "x", "not json"));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(before, db.selectSystemUnReadMessage("1001"));
    }

    @Test
    public void subscriptionChangedInSubMsgShowsInTheTab() {
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        View view = tab(main);
        ListView tab = list(view);
        // title_right opens the subscription management screen.
        view.findViewById(R.id.title_right).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SubMsgActivity.class.getName(), open.getComponent().getClassName());
        SubMsgActivity sub = Robolectric.buildActivity(SubMsgActivity.class, open).setup().get();
        ListView accounts = (ListView) sub.findViewById(R.id.country_lvcountry);
        // The backend lists three accounts; waitFor polls until the adapter holds all of them.
        waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3);
        TextView filter = sub.findViewById(R.id.filter_edit);

        // a default account can't be changed: no question is asked
        filter.setText("校园");
        // Clearing the recorded dialogs first is what gives the null check below its meaning.
        ShadowDialog.reset();
        accounts.performItemClick(null, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());

        // Pausing and resuming the host makes the tab reload; the default account's row is still
        // there.
        main.pause().resume();
        assertNotNull(unread(tab, "教务通知"));

        // a tap on a filtered row changes that account
        filter.setText("教务");
        accounts.performItemClick(null, 0, 0);
        assertNotNull(HomeTestUtil.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否取消订阅"));
        HomeTestUtil.clickInDialog("确定");
        // The backend must drop account 2 from user 1001's list before the tab is checked.
        waitFor(() -> !TestBackend.server().state().getJSONObject("subs").getJSONArray("1001").contains("2"));
        // The tab reloads only on resume, so each poll pauses and resumes before it reads.
        waitFor(() -> {
            main.pause().resume();
            return unread(tab, "教务通知") == null;
        });
        assertNotNull(unread(tab, "校园新闻"));
        // Unsubscribing also removes the account's push tag from the stored tag set.
        assertFalse(app.getSharedPreferences("jpush_standin", 0).getStringSet("tags", null).contains("subscription_2"));
    }

    @Test
    public void unreachableListTakesItsLoadingDialogDown() {
        // The block runs with the backend unreachable; the loading dialog must close on failure
        // instead of staying up.
        TestBackend.offline(() -> {
            Robolectric.buildActivity(SubMsgActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
        });
    }

    @Test
    public void refusedSubscriptionShowsTheServersMessage() {
        // The cached login carries a user id the backend does not know, so the subscribe request
        // is refused.
        LoginCache stranger = new LoginCache();
        stranger.setUserId("9999");
        BaseUtil.cacheLoginCache(app, stranger);
        SubMsgActivity sub = Robolectric.buildActivity(SubMsgActivity.class).setup().get();
        ListView accounts = (ListView) sub.findViewById(R.id.country_lvcountry);
        waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3);
        accounts.performItemClick(null, 0, 0);
        HomeTestUtil.clickInDialog("确定");
        // The refusal text from the server must appear in a dialog.
        waitFor(() -> HomeTestUtil.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户不存在") != null);
    }
}
