/*
 * Exercises the password-change screen for account 2018001 against the backend's first user
 * record. Local checks on the old password and on the repeated new password refuse before any
 * request is sent. A good change is written to the server and forces a new login, and a
 * server-side refusal shows its message in a dialog. submit fills all three fields before tapping,
 * so every check sees the complete input.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Returns the live backend record: reading it shows what the server stored, and a put changes
     * what the server checks next.
     */
    private static JSONObject user() {
        return TestBackend.server().state().getJSONArray("users").getJSONObject(0);
    }

    private static void submit(UpdatePwdActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_updatepwd_oldpwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_updatepwd_newpwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_updatepwd_newpwd_once)).setText(again);
        a.findViewById(R.id.btn_updatepwd_submit).performClick();
    }

    @Test
    public void passwordChangedThenLogInAgain() {
        MineLogin.as("2018001", "123456");
        UpdatePwdActivity a = Robolectric.setupActivity(UpdatePwdActivity.class);
        EditText account = a.findViewById(R.id.et_updatepwd_mobile);
        assertEquals("2018001", account.getText().toString());
        assertFalse(account.isEnabled());
        submit(a, "123456", "abcdef", "abcdef");
        TestBackend.waitFor(() -> "修改密码成功，请重新登录".equals(MineLogin.dialogText(R.id.tv_Yes_title)));
        assertEquals("abcdef", user().getString("password"));
        MineLogin.clickDialog(R.id.tv_Yes_sure);
        // Confirming the success dialog clears the cached login and then opens the login screen.
        assertNull(BaseUtil.getLoginCached(a));
        assertEquals(LoginActivityNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksRefuseBeforeSendingAndTheServersRefusalIsShown() {
        MineLogin.as("2018001", "123456");
        UpdatePwdActivity a = Robolectric.setupActivity(UpdatePwdActivity.class);
        submit(a, "000000", "abcdef", "abcdef");
        // The old password is checked against the cached login without a request, since the server
        // copy still reads 123456 a few lines below.
        assertEquals("旧密码输入错误", ShadowToast.getTextOfLatestToast());
        submit(a, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertEquals("123456", user().getString("password"));

        user().put("password", "999999"); // changed elsewhere since this login
        // The local check passes because the cache still holds 123456, so this time the request is
        // sent and the server refuses it.
        submit(a, "123456", "abcdef", "abcdef");
        TestBackend.waitFor(() -> "修改密码失败".equals(MineLogin.dialogText(R.id.tv_Yes_title)));
        assertEquals("原密码错误", MineLogin.dialogText(R.id.tv_Yes_info));
    }
}
