/*
 * Robolectric tests for the web app screens: AppWEBActivity, NewsWebViewActivity and the nested
 * BannerWebViewActivity. Each is opened with a page address on the test backend and checked for
 * its title, loaded URL, close buttons, non-back keys, an external link scheme and the file
 * chooser. The backend starts once for the class, and each intent is built right after calling
 * MineLogin.as.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWEBActivityTest {

    /**
     * Started once for all tests, since the pages use its address.
     */
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    /**
     * The URL is the backend's page path with the app name as the query. For example, 课表查询 gives
     * DOWNLOADPATH + "page?app=课表查询", which is compared against the WebView's last loaded URL.
     */
    private Intent web(Class<?> screen, String name) {
        MineLogin.as("2018001", "123456");
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("appurl", Constants.DOWNLOADPATH + "page?app=" + name).putExtra(Constants.WEIAPPNAME, name);
    }

    @Test
    public void showsTheWebAppAndCloses() {
        AppWEBActivity activity = Robolectric.buildActivity(AppWEBActivity.class, web(AppWEBActivity.class, "课表查询")).setup().get();
        assertEquals("课表查询", ((TextView) activity.findViewById(R.id.tv_title_logo)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(Constants.DOWNLOADPATH + "page?app=课表查询", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.webview_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsPageShowsItsFirstLayerAndCloses() {
        NewsWebViewActivity activity = Robolectric.buildActivity(NewsWebViewActivity.class, web(NewsWebViewActivity.class, "校内新闻")).setup().get();
        LinearLayout layers = (LinearLayout) activity.findViewById(R.id.webviewLL);
        // The news screen holds its WebViews in webviewLL, and on open there is exactly one,
        // showing the first page.
        assertEquals(1, layers.getChildCount());
        assertEquals(Constants.DOWNLOADPATH + "page?app=校内新闻", shadowOf((WebView) layers.getChildAt(0)).getLastLoadedUrl());
        activity.findViewById(R.id.title_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherKeysAndLinksNoAppTakesLeaveThePageOpen() {
        AppWEBActivity activity = Robolectric.buildActivity(AppWEBActivity.class, web(AppWEBActivity.class, "财务缴费")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // client must still return true for the weixin link, so the WebView does not load it
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        // A key other than back must leave the page open.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFileInputForDocumentsOpensAChooserAndGetsItsAnswer() {
        AppWEBActivity activity = Robolectric.buildActivity(AppWEBActivity.class, web(AppWEBActivity.class, "课表查询")).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // A single-element array lets the lambda store the chooser's answer.
        Uri[][] chosen = new Uri[1][];
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"); }
        });
        // The chooser is started for a result. Returning RESULT_OK with a content URI must pass
        // exactly that URI to the callback.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri doc = Uri.parse("content://docs/1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc));
        assertArrayEquals(new Uri[]{doc}, chosen[0]);
    }

    @Test
    public void bannerPageWithoutNewsHasNoShareAndClosesOnlyOnBack() {
        // The banner screen takes a relative page path through MAIN2WEBVIEWURL instead of the
        // appurl extra the other screens use.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppWEBActivity.BannerWebViewActivity.class)
                .putExtra(Constants.MAIN2WEBVIEWURL, "page?app=banner");
        AppWEBActivity.BannerWebViewActivity banner = Robolectric.buildActivity(AppWEBActivity.BannerWebViewActivity.class, open).setup().get();
        // No news item was given, so the share button stays hidden.
        assertEquals(View.GONE, banner.findViewById(R.id.title_right).getVisibility());
        banner.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(banner.isFinishing());
        WebView webView = (WebView) banner.findViewById(R.id.webview);
        // With history available, the close button goes back once in the WebView instead of
        // finishing.
        shadowOf(webView).setCanGoBack(true);
        banner.findViewById(R.id.title_finish).performClick();
        assertFalse(banner.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
