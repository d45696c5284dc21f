/*
 * Tests of the login screen. Before each test the backend is reset and a new LoginActivityNew is
 * opened. login() types both fields, then sleeps past the double-click guard before clicking. The
 * tests cover account login, which caches the login and sets push tags and an alias; mobile login,
 * which is marked as not an account login; the input checks in order; the three links to web
 * pages; and leaving with two back presses.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * The application under Robolectric, whose shared preferences and login cache the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivityNew a;

    @Before
    public void open() {
        // Resets the backend before the screen opens, so each test starts from the backend's
        // initial data.
        TestBackend.server().reset();
        a = Robolectric.setupActivity(LoginActivityNew.class);
    }

    private void login(String name, String password) throws InterruptedException {
        ((EditText) a.findViewById(R.id.et_logon_new_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_login_new_psw)).setText(password);
        // A real sleep is needed because the guard reads the real clock and not the looper's
        // clock.
        Thread.sleep(600); // past the double-click guard
        a.findViewById(R.id.btn_login_new).performClick();
    }

    @Test
    public void accountLoginStoresLoginSetsPushTagsAndOpensMain() throws InterruptedException {
        login("2018001", "123456");
        // A successful login must start the main screen next.
        assertEquals(MainActivity.class.getName(), StartActivityTest.target(StartActivityTest.next(a)));
        LoginCache cache = BaseUtil.getLoginCached(app);
        assertEquals("1001", cache.getUserId());
        assertEquals("小张", cache.getName());
        // The password is cached exactly as typed.
        assertEquals("123456", cache.getPassword());
        assertTrue(Constants.isELgoin);
        SharedPreferences push = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        // Push tags and alias are written to the "jpush_standin" preferences in the background;
        // the test polls until both are present.
        TestBackend.waitFor(() -> push.getStringSet("tags", null) != null && push.getString("alias", null) != null);
        assertEquals(new HashSet<>(Arrays.asList("xxgc", "student")), push.getStringSet("tags", null));
        assertEquals("1001", push.getString("alias", null));
    }

    @Test
    public void mobileLoginIsStoredAsMobileLogin() throws InterruptedException {
        login("13900000002", "654321");
        assertEquals(MainActivity.class.getName(), StartActivityTest.target(StartActivityTest.next(a)));
        assertEquals("李老师", BaseUtil.getLoginCached(app).getName());
        // The default passed here is true, so the check passes only if a mobile login wrote false.
        assertFalse(app.getSharedPreferences("com.miravia.appplatform.jiangnanisELogin", Context.MODE_PRIVATE)
                .getBoolean("isELogin", true));
    }

    @Test
    public void refusalsSaySoAndStayOnScreen() throws InterruptedException {
        // Refusals are checked in this order. Empty fields and a 3-character password fail at once
        // with a toast. A 7-character wrong password reaches the backend and comes back as a
        // dialog. With no network, a toast is shown before any request.
        login("", "");
        assertEquals("请输入账号/密码", ShadowToast.getTextOfLatestToast());
        login("2018001", "123");
        assertEquals("密码至少需要六位", ShadowToast.getTextOfLatestToast());
        login("2018001", "1234567");
        TestBackend.waitFor(() -> MineLogin.dialogText(R.id.tv_Yes_info) != null);
        assertEquals("账号或密码错误", MineLogin.dialogText(R.id.tv_Yes_info));
        // Setting the active network to null makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login("2018001", "123456");
        assertEquals("当前网络不可用，请检查网络状态", ShadowToast.getTextOfLatestToast());
        // After all four refusals, no screen has been started and no login is cached.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(BaseUtil.getLoginCached(app));
    }

    @Test
    public void linksOpenTheirPages() throws InterruptedException {
        // ids and titles are paired by index. Each click must open XXPushWebViewActivity with that
        // title and a URL starting with http.
        int[] ids = {R.id.lxh_logoID, R.id.pwd_forget, R.id.title_finish};
        String[] titles = {"迎新服务", "找回密码", "领学号"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(XXPushWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra(Constants.WEIAPPNAME));
            assertTrue(web.getStringExtra(Constants.MAIN2WEBVIEWNEWS).startsWith("http"));
        }
    }

    @Test
    public void backTwiceLeaves() throws InterruptedException {
        // The same key-down event is sent twice with no time passing. The first press shows a
        // toast and stays; the second finishes.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
