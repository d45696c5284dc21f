/*
 * Robolectric tests that the title bar's share button in three screens hands a link to the Android
 * share chooser. FXActivity shares the app's own link behind a fixed prefix. AppWEBActivity shares
 * the last link tapped in its web view. NewsWebViewActivity, which stacks web views in a layout,
 * shares the page on top. The test backend is started once for the class, and shared() unwraps the
 * chooser intent that each click starts.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric, so clicks, started intents and toasts are recorded by shadows instead of
 * reaching a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FXActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * Takes the next started activity, checks that it is a chooser, and returns the ACTION_SEND
     * intent wrapped in its EXTRA_INTENT. Each call uses up one recorded start, so call it once
     * per share click.
     */
    private static Intent shared(android.app.Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theAppsLinkIsHandedToTheShareSheet() throws Exception {
        FXActivity a = Robolectric.setupActivity(FXActivity.class);
        a.findViewById(R.id.title_right).performClick();
        Intent send = shared(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the prefix "e江南 " and then the app link, with exactly one space
        // between them.
        assertEquals("e江南 " + Constants.APPSHAREPATH, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // the link opens
        assertEquals(200, ((HttpURLConnection) new URL(Constants.APPSHAREPATH).openConnection()).getResponseCode());
    }

    @Test
    public void aNewsPageSharesTheLinkTapped() {
        // Logs in through the login screen first, which also resets the backend; the screen under
        // test is opened after that.
        MineLogin.as("2018001", "123456");
        Intent open = new Intent().putExtra("appurl", "http://127.0.0.1/news").putExtra(Constants.WEIAPPNAME, "校内新闻");
        AppWEBActivity a = Robolectric.buildActivity(AppWEBActivity.class, open).setup().get();
        WebView view = a.findViewById(R.id.webview);
        // Calls the web view's client directly, as a tapped link would. The share must then carry
        // this URL and not the starting appurl.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/news/42");
        a.findViewById(R.id.title_right).performClick();
        assertTrue(shared(a).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/news/42"));
    }

    @Test
    public void aNewsSecondLayerSharesThePageItShows() {
        // No login here, unlike the previous test.
        Intent open = new Intent().putExtra("appurl", "http://127.0.0.1/news").putExtra(Constants.WEIAPPNAME, "校内新闻");
        NewsWebViewActivity a = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get();
        LinearLayout layers = a.findViewById(R.id.webviewLL);
        // Child 0 of webviewLL is taken as the visible layer. It is read again after the
        // navigation because the view at that index may have changed.
        WebView view = (WebView) layers.getChildAt(0);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/news/1");
        view = (WebView) layers.getChildAt(0);
        // A resource load on page 1 may set the page's thumbnail. After navigating to page 2, the
        // check below requires that no thumbnail is carried over.
        shadowOf(view).getWebViewClient().onLoadResource(view, "http://127.0.0.1/news/1.png");
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/news/2");
        a.findViewById(R.id.title_right).performClick();
        assertTrue(shared(a).getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/news/2"));
        assertTrue(a.imageUrl.isEmpty()); // no thumbnail of the page left
    }
}
