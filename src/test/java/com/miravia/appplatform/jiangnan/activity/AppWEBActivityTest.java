package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWEBActivityTest {

    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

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
        assertEquals(1, layers.getChildCount());
        assertEquals(Constants.DOWNLOADPATH + "page?app=校内新闻", shadowOf((WebView) layers.getChildAt(0)).getLastLoadedUrl());
        activity.findViewById(R.id.title_finish).performClick();
        assertTrue(activity.isFinishing());
    }
}
