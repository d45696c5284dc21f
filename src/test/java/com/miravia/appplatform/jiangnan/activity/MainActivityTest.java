/*
 * Tests MainActivity after logging in as 2018001 before each test. They check that the bottom tab
 * layout and the pager stay in step over four fragments, that splash settings and subscription
 * messages are fetched, that a "link" extra opens a web view, and that push tags work without a
 * device id. They also check that app open counts are uploaded on a double back press or the home
 * key, and that nothing is sent when no login is cached. Open counts are placed in the local
 * database through mLocalConnector and read back from the backend's "opens" state.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.fragment.MainFragment;
import com.miravia.appplatform.jiangnan.activity.fragment.MineFragment2;
import com.miravia.appplatform.jiangnan.activity.fragment.SortAPPFragment;
import com.miravia.appplatform.jiangnan.activity.view.messagefragment.TabNoticeFragment;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private MainActivity a;

    @Before
    public void loggedIn() {
        // Resets the backend and logs in through the login screen before each MainActivity is
        // created.
        MineLogin.as("2018001", "123456");
        a = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void fourTabsFollowPagerAndFetchSubscriptionsAndSplash() {
        CommonTabLayout tabs = a.findViewById(R.id.homePageBottomTab);
        ViewPager pager = a.findViewById(R.id.viewPager);
        String[] titles = {"首页", "应用", "订阅", "我的"};
        Class<?>[] pages = {MainFragment.class, SortAPPFragment.class, TabNoticeFragment.class, MineFragment2.class};
        for (int i = 0; i < 4; i++) {
            // Child 1 of each tab is taken as its title text. The pager adapter must build the
            // matching fragment class at the same index.
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
            assertTrue(pages[i].isInstance(pager.getAdapter().instantiateItem(pager, i)));
        }
        // A tab click moves the pager. Moving the pager updates the tab selection only after the
        // main looper has run.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());

        SharedPreferences splash = a.getSharedPreferences("com.miravia.appplatform.jiangnanWelcome", Context.MODE_PRIVATE);
        // The splash settings arrive in the background; the test waits for image id "splash" and
        // then expects status "1".
        TestBackend.waitFor(() -> "splash".equals(splash.getString("WelcomeImageId", null)));
        assertEquals("1", splash.getString("WelcomeImageStatus", null));
        // Waits until subscription messages for user 1001 have been stored locally.
        TestBackend.waitFor(() -> !a.mLocalConnector.selectAllMessageByDingyuehao("1001").isEmpty());
    }

    @Test
    public void linkFromSplashOpensInWebView() {
        // The link extra must be passed unchanged to the web view as MAIN2WEBVIEWNEWS.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", "http://ad.example/1");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Intent web = shadowOf(m).getNextStartedActivity();
        assertEquals(XXPushWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ad.example/1", web.getStringExtra(Constants.MAIN2WEBVIEWNEWS));
    }

    @Test
    public void deviceWithoutIdSendsNoNullTag() {
        // With ANDROID_ID null, a new MainActivity must still set its tags. They must include
        // "jiangnanuniversity" and must hold no null entry.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> tags = a.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getStringSet("tags", null);
        assertTrue(tags.contains("jiangnanuniversity"));
        assertFalse(tags.contains(null));
    }

    /**
     * Saves one local row with app "library", user "1001" and count "3", clears any earlier upload
     * for 1001, and runs leave. It then waits until the backend holds counts for 1001 and the
     * local rows are gone. It returns the counts for each app, so "3" here comes back as library =
     * 3.
     */
    private JSONObject openCountsAfter(Runnable leave) {
        AppInfoEntity e = new AppInfoEntity();
        e.setAppcode("library");
        e.setReserve01("1001");
        e.setReserve02("3");
        a.mLocalConnector.saveAppInfoEntity(e);
        JSONObject opens = TestBackend.server().state().getJSONObject("opens");
        // Removing the key first makes the wait below depend only on this test's upload.
        opens.remove("1001"); // counts of an earlier test's upload
        leave.run();
        TestBackend.waitFor(() -> opens.containsKey("1001") && a.mLocalConnector.selectAppInfoEntityNotNull().isEmpty());
        return opens.getJSONObject("1001");
    }

    @Test
    public void backTwiceUploadsOpenCountsAndLeaves() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Between the two presses the screen must still be open; only the second press leaves.
        assertEquals(3, openCountsAfter(() -> {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertFalse(a.isFinishing());
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        }).getIntValue("library"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeKeyUploadsOpenCounts() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast sent when the home key is pressed; it alone
        // must trigger the upload.
        assertEquals(3, openCountsAfter(() -> a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)))
                .getIntValue("library"));
    }

    @Test
    public void withNoLoginCachedItOpensLoginAndKeepsOpenCountsThatWereNotSent() throws Exception {
        // With the cache deleted, a new MainActivity starts the login screen and finishes itself.
        BaseUtil.deleteLoginCached(a);
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LoginActivityNew.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
        AppInfoEntity e = new AppInfoEntity();
        e.setAppcode("library");
        e.setReserve02("3");
        a.mLocalConnector.saveAppInfoEntity(e);
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        // A row with no user id must stay in the database with its count "3" after the home
        // broadcast and after two back presses.
        assertEquals("3", a.mLocalConnector.selectAppInfoEntityNotNull().get(0).getReserve02());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("3", a.mLocalConnector.selectAppInfoEntityNotNull().get(0).getReserve02());
        // Deletes every AppInfoEntity row so this unsent row cannot affect later tests.
        LocalConnector.mLocalDbUtils.deleteAll(AppInfoEntity.class);
    }
}
