/*
 * Robolectric tests for changing the bound mobile number. The success path sends a code to the new
 * number, reads that code from the backend's state and submits it. It then expects the new number
 * in both the login cache and the backend's user list. The failure path checks the local input
 * toasts and expects a wrong code to show the server's reason while the cached number stays the
 * same. The loading dialog must be closed after each request.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Backend state as JSON: codes maps a mobile number to the code issued for it, and users holds
     * the accounts.
     */
    private static JSONObject state() {
        return TestBackend.server().state();
    }

    /**
     * Checks every dialog shown so far and reports whether any LoadingDialog is still showing.
     */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void type(ChangeMobileActivity a, String mobile, String code) {
        ((EditText) a.findViewById(R.id.et_register_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_change_code)).setText(code);
    }

    @Test
    public void codeSentThenMobileChangedAndStored() {
        MineLogin.as("2018001", "123456");
        ChangeMobileActivity a = Robolectric.setupActivity(ChangeMobileActivity.class);
        // The logged-in account's current number is shown when the screen opens.
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());
        type(a, "13700000009", "");
        MineLogin.pause();
        a.findViewById(R.id.btn_change_sendcode).performClick();
        // The code is sent in the background, so the test polls until the backend has recorded one
        // for the new number and then types it.
        TestBackend.waitFor(() -> state().getJSONObject("codes").containsKey("13700000009"));
        type(a, "13700000009", state().getJSONObject("codes").getString("13700000009"));
        a.findViewById(R.id.btn_change).performClick();
        TestBackend.waitFor(a::isFinishing);
        assertEquals("13700000009", BaseUtil.getLoginCached(a).getMobile());
        assertEquals("13700000009", state().getJSONArray("users").getJSONObject(0).getString("mobile"));
        assertFalse(loading());
    }

    @Test
    public void wrongInputIsRefusedAndAWrongCodeShowsTheReason() {
        MineLogin.as("2018001", "123456");
        ChangeMobileActivity a = Robolectric.setupActivity(ChangeMobileActivity.class);
        // A seven-digit number is refused before any request. The current number is refused too,
        // and submitting without a code gives a warning.
        type(a, "1370000", "");
        a.findViewById(R.id.btn_change_sendcode).performClick();
        assertEquals(a.getString(R.string.please_mobile_correctly), ShadowToast.getTextOfLatestToast());
        type(a, "13800000001", "");
        a.findViewById(R.id.btn_change_sendcode).performClick();
        assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
        type(a, "13700000009", "");
        a.findViewById(R.id.btn_change).performClick();
        assertEquals(a.getString(R.string.warning_nocode), ShadowToast.getTextOfLatestToast());

        type(a, "13700000009", "000000");
        a.findViewById(R.id.btn_change).performClick();
        // A well-formed but wrong code reaches the server. The loading dialog shows while the
        // request runs, and the reply's 验证码错误 appears in a dialog.
        assertTrue(loading());
        TestBackend.waitFor(() -> "验证码错误".equals(MineLogin.dialogText(R.id.tv_Yes_info)));
        assertFalse(loading());
        // After the failure the cached number is still the old one.
        assertEquals("13800000001", BaseUtil.getLoginCached(a).getMobile());
    }
}
