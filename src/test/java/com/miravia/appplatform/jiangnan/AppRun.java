package com.miravia.appplatform.jiangnan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.activity.LoginActivityNew;
import com.miravia.appplatform.jiangnan.activity.WelcomeActivity;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The start command (not a *Test, so the normal suite leaves it out):
 * mvn -q test -Dtest=AppRun -Drun.mode=first|login [-Drun.user=ACCOUNT -Drun.password=PASSWORD] [-Drun.version=CODE]
 * Starts the backend stand-in on loopback, opens the manifest's launcher activity, lets the app run and
 * follows each activity it starts, printing each screen's class and visible text (and any dialog).
 * first: a fresh install (splash, guide, login screen). login: a user of the stand-in's seed data logged in
 * earlier through the login screen (that run stops as MainActivity opens), then the app is started again
 * (splash, automatic login, main shell).
 * run.version: the version code the stand-in offers (above the app's, an update dialog shows at the splash).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /** The app's request log (kept referenced so its level holds): quiet, the screens are the output. */
    private static final Logger HTTP_LOG = Logger.getLogger("jiangnan");

    @BeforeClass
    public static void backend() {
        HTTP_LOG.setLevel(Level.WARNING);
        TestBackend.start();
    }

    @Test
    public void run() throws Exception {
        String mode = System.getProperty("run.mode");
        Assume.assumeNotNull(mode);
        String version = System.getProperty("run.version");
        if (version != null) {
            TestBackend.server().state().getJSONObject("version").fluentPut("version_code", version).put("version", version);
        }
        if ("login".equals(mode)) {
            walk(false, System.getProperty("run.user", "2018001"), System.getProperty("run.password", "123456"));
            System.out.println("---- app closed; started again ----");
        }
        walk(true, null, null);
    }

    /** Starts the launcher and follows the started activities; types user/password on the login screen if given. */
    private void walk(boolean print, String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && (print || !intent.getComponent().getClassName().endsWith(".MainActivity"))) {
            Activity a = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = settle(a);
            if (print) {
                show(a);
            }
            if (intent == null && a instanceof WelcomeActivity) {
                ViewPager pager = a.findViewById(R.id.guide_container);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                a.findViewById(R.id.btn_entry).performClick();
                intent = settle(a);
            } else if (intent == null && a instanceof LoginActivityNew && user != null) {
                ((EditText) a.findViewById(R.id.et_logon_new_name)).setText(user);
                ((EditText) a.findViewById(R.id.et_login_new_psw)).setText(password);
                a.findViewById(R.id.btn_login_new).performClick();
                intent = settle(a);
            }
        }
    }

    /** Lets the app run (about 8 s) until it starts another activity or a new dialog stays up. */
    private Intent settle(Activity a) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0, shown = 0; i < 80 && shown < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            shown = d != null && d != before && d.isShowing() ? shown + 1 : 0;
            Thread.sleep(100);
        }
        return null;
    }

    private void show(Activity a) {
        System.out.println("== " + a.getClass().getName());
        System.out.println("   " + texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        Context c = d == null ? null : d.getContext();
        while (c instanceof ContextWrapper && c != a) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c == a && d.isShowing()) {
            System.out.println("   [dialog] " + texts(d.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText) {
                t = "[" + ((EditText) v).getHint() + "]";
            }
            if (t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
