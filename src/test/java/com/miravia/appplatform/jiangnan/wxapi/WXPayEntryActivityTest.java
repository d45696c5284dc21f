/*
 * Opens AppWEBActivity on a pay page and calls the page's TB JavaScript bridge with a pay order
 * from a separate thread. The result is then followed through WXPayEntryActivity. The loading
 * dialog opened by the bridge call must close when the entry activity reports an unpaid answer. A
 * local broadcast built from a default PayResp must then give the success toast.
 */
package com.miravia.appplatform.jiangnan.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.AppWEBActivity;
import com.miravia.appplatform.jiangnan.activity.MineLogin;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Test
    public void thePagesPayRequestIsAnsweredUnpaid() throws Exception {
        MineLogin.as("2018001", "123456");
        Intent open = new Intent().putExtra("appurl", "http://127.0.0.1/pay").putExtra(Constants.WEIAPPNAME, "财务缴费");
        AppWEBActivity page = Robolectric.buildActivity(AppWEBActivity.class, open).setup().get();
        // The bridge object registered under TB; its method is called by reflection, with access
        // opened first.
        Object tb = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("TB");
        Method pay = tb.getClass().getDeclaredMethod("showInfoFromJs", String.class);
        pay.setAccessible(true);
        Thread bridge = new Thread(() -> { // the page's script calls in on the WebView's bridge thread
            try {
                pay.invoke(tb, "{\"orderid\":\"o1\",\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                        + "\"packagevalue\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"sign\":\"s1\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // join waits for the bridge call; idle() then runs what it posted to the main looper.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The order is in flight, so the loading dialog is up.
        assertTrue(loading.isShowing());

        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The entry activity is expected to finish right after create.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The unpaid answer shows the failure toast and takes the loading dialog down.
        assertEquals("支付失败,请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());

        PayResp paid = new PayResp(); // only a test may answer paid
        Bundle extras = new Bundle();
        // errCode defaults to 0, which the receiver takes as paid.
        paid.toBundle(extras);
        // Sent through LocalBroadcastManager under ACTION_WXPAY, the action the page's receiver
        // handles.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WXPAY).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
