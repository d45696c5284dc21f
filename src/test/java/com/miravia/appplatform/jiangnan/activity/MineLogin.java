package com.miravia.appplatform.jiangnan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper for the mine tab's tests: a fresh backend and a login through the login screen. */
public final class MineLogin {
    private MineLogin() {
    }

    public static LoginCache as(String account, String password) {
        TestBackend.server().reset();
        AppPlatFormApplication app = AppPlatFormApplication.getInstance();
        app.setLoginResult(null);
        ActivityController<LoginActivityNew> screen = Robolectric.buildActivity(LoginActivityNew.class).setup();
        LoginActivityNew login = screen.get();
        ((EditText) login.findViewById(R.id.et_logon_new_name)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_new_psw)).setText(password);
        pause();
        login.findViewById(R.id.btn_login_new).performClick();
        TestBackend.waitFor(() -> app.getLoginResult() != null);
        screen.pause(); // as the next screen comes up
        return BaseUtil.getLoginCached(app);
    }

    /** Lets the clock pass the app's double-click guard, which reads the real clock. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Text of a view in the latest dialog shown, or null while no such dialog shows. */
    public static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    public static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
