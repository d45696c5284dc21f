/*
 * Shows a web page in a WebView, taking the address from the extras: MAIN2WEBVIEWURL is prefixed
 * with Constants.WEBVIEWPATH, and MAIN2WEBVIEWNEWS is loaded as given. The back key and the
 * title-finish button first step back through the WebView history. When there is no history and a
 * "From" extra was given, they broadcast the refresh action and open MainActivity if a login cache
 * exists, or open LoginActivityNew if not; without "From" they just finish. The close button
 * always finishes at once.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;

public class XXPushWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webview;
    private LinearLayout title_finish;
    private LinearLayout title_right;
    boolean blockLoadingNetworkImage = false;
    private String loadUrl;
    private String newsUrl;
    /**
     * Only its null check is used; any non-empty "From" extra routes the exit to MainActivity or
     * the login screen.
     */
    private String From;
    TextView closeView;
    ProgressBar bar;
    TextView title_add;
    ImageView title_right_icon;
    String appName = "";
    String newsTitle;
    TextView nameTv = null;
    LoadingDialog mProgressDialog = null;
    ProgressDialog mdDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerwebview);
        Bundle extras = getIntent().getExtras();
        if (extras.getString(Constants.MAIN2WEBVIEWURL) != null && !"".equals(extras.getString(Constants.MAIN2WEBVIEWURL))) {
            loadUrl = extras.getString(Constants.MAIN2WEBVIEWURL);
        }

        if (extras.getString(Constants.MAIN2WEBVIEWNEWS) != null && !"".equals(extras.getString(Constants.MAIN2WEBVIEWNEWS))) {
            newsUrl = extras.getString(Constants.MAIN2WEBVIEWNEWS);
        }

        if (extras.getString(Constants.NEWSTITLE) != null && !"".equals(extras.get(Constants.NEWSTITLE))) {
            newsTitle = extras.getString(Constants.NEWSTITLE);
        }

        if (extras.getString("From") != null && !extras.getString("From").equals("")) {
            From = extras.getString("From");
        }
        appName = extras.getString(Constants.WEIAPPNAME);

        initView();
    }

    private void initView() {
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        title_right.setVisibility(View.GONE);
        title_finish.setOnClickListener(this);

        nameTv = (TextView) findViewById(R.id.tv_title_logo);
        // appName comes straight from the WEIAPPNAME extra with no empty check.
        nameTv.setText(appName);
        title_right.setVisibility(View.GONE);
        bar = (ProgressBar) findViewById(R.id.pdID);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);//支持缩放

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);  //设置 缓存模式
        // 开启 DOM storage API 功能
        webview.getSettings().setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Applied while the field is still false, so network images load.
        webview.getSettings().setBlockNetworkImage(blockLoadingNetworkImage);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, http content inside an https page is refused.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // If both URL extras are set, both loads are issued and the news URL is requested second.
        if ((loadUrl != null) && (!"".equals(loadUrl))) {
            webview.loadUrl(Constants.WEBVIEWPATH + loadUrl);
        }

        if ((newsUrl != null) && (!"".equals(newsUrl))) {
            webview.loadUrl(newsUrl);
        }

        webview.setWebViewClient(new webViewClient());
        blockLoadingNetworkImage = true;
        //设置网Chrome客户 
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                bar.setProgress(progress);
                // Progress runs from 0 to 100; the bar is hidden once the page reports 100.
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        closeView = (TextView) findViewById(R.id.webview_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets special handling; every other key uses the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }


        // Same exit routing as the title-finish button in onClick; the two must be kept in step.
        if (From != null) {
            if ((  BaseUtil.getLoginCached(this) != null)) {
                send(this);
                startActivity(new Intent(this,MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, LoginActivityNew.class));
                finish();
            }
        } else
            finish();
        // Returning false here follows every branch that has started a new screen or finished.
        return false;
    }

    private void send(Context context) {
        Intent intent = new Intent();
        // UIReceiver in XXPushActivity listens for this action and reloads its list; it does not
        // read the "i" extra.
        intent.putExtra("i", "2");
        intent.setAction("android.intent.action.test");
        context.sendBroadcast(intent);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_finish:
                // Page history is used up before the activity is left.
                if ((webview != null) && webview.canGoBack()) {
                    webview.goBack();
                    return;
                }

                if (From != null) {
                    if ((BaseUtil.getLoginCached(this) != null)) {
                        send(this);
                        startActivity(new Intent(this,MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, LoginActivityNew.class));
                        finish();
                    }
                } else
                    finish();
                break;
            case R.id.webview_close://关闭按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show, but no items are added.
        return true;
    }

    private class webViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of continuing.
            handler.cancel();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in this same WebView; returning true keeps the system from handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Both page finish and load error dismiss the loading dialog, but only when one exists
            // and is showing.
            if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
                mProgressDialog.dismiss();
            }
        }
    }
}
