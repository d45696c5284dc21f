/*
 * Drives the launch screen under Robolectric against a test backend whose state each test edits
 * before the activity starts. The cases are a first run versus a stored login, a refused or
 * offline re-login, the version check with optional and forced updates, the apk download and its
 * failure, and the splash image. The backend starts once per class and is reset before each test,
 * so user and version edits never carry over. next and target turn "the screen opened next" into a
 * class name. storedLogin seeds what an earlier run leaves behind: a cached login and a cleared
 * first-run flag.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.DIYProgressDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @BeforeClass
    public static void backend() {
        // Started once for the whole class; fresh() below only resets its state between tests.
        TestBackend.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        TestBackend.server().reset();
    }

    /** Lets the app run (delayed posts included) until the activity starts another one; returns that intent. */
    static Intent next(Activity a) {
        // Each check of the condition advances the main looper by 100 ms of simulated time, so
        // delayed posts from the splash or version flow get to run. Peeking leaves the intent
        // queued, so the get below can still take it.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        // Only for explicit intents: getComponent is null for an implicit one. For that reason the
        // installer intent in the update test is checked by action and type instead.
        return i.getComponent().getClassName();
    }

    /** A login stored by an earlier run. */
    private void storedLogin(String account, String password) {
        // MineLogin.as leaves a cached login behind. The screens it opens are queued on the
        // application's shadow and have to be drained before StartActivity is tested.
        MineLogin.as(account, password);
        // Takes every queued started-activity intent, so next() sees only what StartActivity
        // opens; the empty body is the point of the loop.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the screens that login opened
        }
        // Clearing isFirstRun keeps StartActivity off the guide path that the first-run test
        // checks.
        app.getSharedPreferences("com.miravia.appplatform.jiangnanisFistUse", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).commit();
    }

    private JSONObject user(int i) {
        // Returns the live backend record, so a put on it changes what the server answers next.
        // The tests pair index 0 with 2018001 and index 1 with 13900000002.
        return TestBackend.server().state().getJSONArray("users").getJSONObject(i);
    }

    @Test
    public void firstRunOpensGuideThenLoginScreen() {
        // A second launch in the same test goes to the login screen instead, which shows that the
        // first launch leaves a first-run mark behind.
        assertEquals(WelcomeActivity.class.getName(), target(next(Robolectric.setupActivity(StartActivity.class))));
        assertEquals(LoginActivityNew.class.getName(), target(next(Robolectric.setupActivity(StartActivity.class))));
    }

    @Test
    public void storedLoginLogsInAgainAndStoresNickname() {
        storedLogin("2018001", "123456");
        // The nickname changes on the server after the login was stored. The assertion below
        // therefore proves StartActivity logged in again and cached the fresh nickname, not the
        // stored one.
        user(0).put("nickname", "新昵称");
        assertEquals(MainActivity.class.getName(), target(next(Robolectric.setupActivity(StartActivity.class))));
        assertEquals("新昵称", BaseUtil.getLoginCached(app).getName());
    }

    @Test
    public void refusedStoredMobileLoginShowsMessageThenLoginScreen() {
        storedLogin("13900000002", "654321");
        // The server password no longer matches the stored one, so the automatic re-login is
        // refused.
        user(1).put("password", "999999");
        StartActivity a = Robolectric.setupActivity(StartActivity.class);
        // Waits for the one-button dialog's message rather than for a started activity, because
        // the refusal shows a dialog before anything opens.
        TestBackend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MineLogin.dialogText(R.id.tv_Yes_info) != null;
        });
        assertEquals("账号或密码错误", MineLogin.dialogText(R.id.tv_Yes_info));
        // The login screen opens only after this dialog is confirmed.
        MineLogin.clickDialog(R.id.tv_Yes_sure);
        assertEquals(LoginActivityNew.class.getName(), target(next(a)));
    }

    private StartActivity updateOffered(boolean force) {
        JSONObject v = TestBackend.server().state().getJSONObject("version");
        // A version_code of 2 is treated as newer than the running build, since the update dialog
        // appears; forceUpdate decides whether declining may go on.
        v.put("version_code", "2");
        v.put("forceUpdate", force);
        StartActivity a = Robolectric.setupActivity(StartActivity.class);
        TestBackend.waitFor(() -> MineLogin.dialogText(R.id.tv_YesOrNo_title) != null);
        assertEquals("软件更新", MineLogin.dialogText(R.id.tv_YesOrNo_title));
        return a;
    }

    @Test
    public void newerVersionOffersUpdateThatCanWaitUnlessForced() {
        StartActivity a = updateOffered(false);
        // The left button declines an optional update, and the app carries on to the guide as on a
        // first run.
        MineLogin.clickDialog(R.id.tv_YesOrNo_left);
        assertEquals(WelcomeActivity.class.getName(), target(next(a)));
        StartActivity forced = updateOffered(true);
        MineLogin.clickDialog(R.id.tv_YesOrNo_left);
        // Declining a forced update finishes the activity instead of going on.
        assertTrue(forced.isFinishing());
    }

    @Test
    public void updateNowDownloadsAndHandsApkToInstaller() {
        StartActivity a = updateOffered(false);
        // The right button accepts the update: a progress dialog shows during the download, and
        // next() waits until the installer intent is started.
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DIYProgressDialog);
        Intent install = next(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file at the intent's path shows the apk was written before the installer was
        // asked.
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
        assertTrue(install.getData().getPath().startsWith(Constants.APPDOWNPATH)); // the app's own folder
    }

    @Test
    public void failedUpdateDownloadClosesItsProgressAndAsksAgain() {
        JSONObject v = TestBackend.server().state().getJSONObject("version");
        // Set before the offer and replaced after it, so the accepted download asks for a path the
        // server no longer has.
        v.put("downpath", "apk-offered");
        StartActivity a = updateOffered(false);
        v.put("downpath", "apk-new"); // the offered file is gone
        MineLogin.clickDialog(R.id.tv_YesOrNo_right);
        TestBackend.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // progressDialg is the activity's own field; a failed download must dismiss it before the
        // update is offered again.
        assertFalse(a.progressDialg.isShowing());
        assertEquals("软件更新", MineLogin.dialogText(R.id.tv_YesOrNo_title));
    }

    @Test
    public void splashImageSkipsOnTapAndPassesItsLink() {
        storedLogin("2018001", "123456");
        // These three values make StartActivity show the stored splash image with a skip label;
        // the URL is what reaches MainActivity.
        app.getSharedPreferences("com.miravia.appplatform.jiangnanWelcome", Context.MODE_PRIVATE).edit()
                .putString("WelcomeImageId", "splash").putString("WelcomeImageStatus", "1")
                .putString("WelcomeImageUrl", "http://ad.example/1").commit();
        StartActivity a = Robolectric.setupActivity(StartActivity.class);
        TextView skip = a.findViewById(R.id.count_down);
        TestBackend.waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals("跳过", skip.getText().toString());
        // Tapping the image itself, not the skip label, goes straight on to MainActivity and
        // passes the splash URL as the link extra.
        a.findViewById(R.id.ad_image).performClick();
        Intent main = next(a);
        assertEquals(MainActivity.class.getName(), target(main));
        assertEquals("http://ad.example/1", main.getStringExtra("link"));
    }

    @Test
    public void storedLoginWhileOfflineOpensLoginScreen() {
        storedLogin("2018001", "123456");
        // With the backend unreachable the stored login cannot be renewed, so the app falls back
        // to the login screen instead of MainActivity.
        TestBackend.offline(() ->
                assertEquals(LoginActivityNew.class.getName(), target(next(Robolectric.setupActivity(StartActivity.class)))));
    }
}
