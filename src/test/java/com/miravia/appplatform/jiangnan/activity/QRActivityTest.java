package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Test
    public void myQrCodeShowsTheAccountAndTheUser() {
        MineLogin.as("2018001", "123456");
        // "男" is expected to select the icon_man drawable.
        Intent intent = new Intent().putExtra("sex", "男").putExtra("Head_id", "avatar1");
        QRActivity a = Robolectric.buildActivity(QRActivity.class, intent).setup().get();
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_myQR)).getDrawable();
        assertEquals(400, qr.getBitmap().getWidth());
        assertEquals("小张", ((TextView) a.findViewById(R.id.minefragment_tv_name)).getText().toString());
        assertEquals("信息工程学院", ((TextView) a.findViewById(R.id.minefragment_tv_score)).getText().toString());
        assertEquals(R.drawable.icon_man, shadowOf(((ImageView) a.findViewById(R.id.sex_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aScannedAppUrlOpensSignedAndAnyOtherTextIsAScanLogin() {
        MineLogin.as("2018001", "123456");
        QRCodeActivity scan = Robolectric.setupActivity(QRCodeActivity.class);
        // Feeds a decoded zxing Result straight to handleResult, so no camera is needed.
        scan.handleResult(new Result("http://127.0.0.1/app?x=1&appid=abc", null, null, BarcodeFormat.QR_CODE));
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(AppWEBActivity.class.getName(), opened.getComponent().getClassName());
        // The URL already has a query, so usersign is appended with "&".
        assertTrue(opened.getStringExtra("appurl").startsWith("http://127.0.0.1/app?x=1&appid=abc&usersign="));
        assertTrue(scan.isFinishing());

        // the app page opened without a name: the first link tapped must not throw
        AppWEBActivity web = Robolectric.buildActivity(AppWEBActivity.class, opened).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/app/next");

        scan = Robolectric.setupActivity(QRCodeActivity.class);
        scan.handleResult(new Result("http://127.0.0.1/login?qr=7", null, null, BarcodeFormat.QR_CODE));
        opened = shadowOf(scan).getNextStartedActivity();
        assertEquals("扫码登录", opened.getStringExtra(Constants.WEIAPPNAME));
        // The pattern requires a non-empty username and a non-empty password after the original
        // query.
        assertTrue(opened.getStringExtra("appurl").matches("http://127\\.0\\.0\\.1/login\\?qr=7&username=.+&password=.+"));

        // a code of any other host gets no account or password
        scan = Robolectric.setupActivity(QRCodeActivity.class);
        // Clears starts recorded during setup, so a null next start shows that the scan itself
        // started nothing.
        shadowOf(scan).clearNextStartedActivities();
        scan.handleResult(new Result("http://example.com/login?qr=7", null, null, BarcodeFormat.QR_CODE));
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aScanPausedBeforeItsCameraStartsLeavesTheCameraClosed() throws Exception {
        // Pauses right after setup, before the camera's start-up has had a chance to run.
        ActivityController<QRCodeActivity> scan = Robolectric.buildActivity(QRCodeActivity.class).setup().pause();
        // Advances the looper, gives the real clock time, then idles the looper again. This gives
        // delayed and cross-thread start-up steps their chance to run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner is the first child of qr_view_container; with the camera closed it must have
        // no child views.
        ViewGroup scanner = (ViewGroup) ((ViewGroup) scan.get().findViewById(R.id.qr_view_container)).getChildAt(0);
        assertEquals(0, scanner.getChildCount()); // no camera preview was set up
    }
}
