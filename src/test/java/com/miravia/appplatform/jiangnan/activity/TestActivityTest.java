/*
 * Checks the payment bridge of the web page screen. The object registered as TB is taken from the
 * WebView shadow and its showInfoFromJs is called reflectively. The first call runs on a separate
 * thread, as JavaScript interface calls do; the second runs after the page has moved to another
 * URL. A started activity after the first call and none after the second show that payment starts
 * only while the pay page is loaded. The second test destroys the activity, then broadcasts a pay
 * result and checks that wxPayUrl stays null.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void onlyThePayPageStartsAPaymentFromTheBridgeThread() throws Exception {
        TestActivity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        Object tb = shadowOf(webView).getJavascriptInterface("TB");
        Method pay = tb.getClass().getDeclaredMethod("showInfoFromJs", String.class);
        // Access checks are turned off so the test can call the interface method directly.
        pay.setAccessible(true);
        Thread bridge = new Thread(() -> {
            try {
                pay.invoke(tb, "{\"orderid\":\"o1\",\"prepayid\":\"pp1\"}");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        // join ensures the bridge call has returned before the main looper is idled.
        bridge.join();
        // Idling runs whatever the bridge thread posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(page).getNextStartedActivity());

        webView.loadUrl("http://other.example/");
        // Called on the test thread this time; the only difference from the first call that
        // matters is the page's loaded URL.
        pay.invoke(tb, "{\"orderid\":\"o2\",\"prepayid\":\"pp2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aClosedPageNoLongerHearsPayResults() {
        ActivityController<TestActivity> page = Robolectric.buildActivity(TestActivity.class).setup();
        page.pause().stop().destroy();
        Bundle extras = new Bundle();
        new PayResp().toBundle(extras); // only a test may answer paid
        LocalBroadcastManager.getInstance(page.get()).sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WXPAY).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().wxPayUrl);
    }
}
