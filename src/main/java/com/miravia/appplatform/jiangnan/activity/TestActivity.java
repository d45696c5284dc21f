/*
 * Opens a fixed payment page in a WebView and lets that page start a WeChat payment through a
 * JavaScript bridge named TB. The page calls showInfoFromJs with a JSON order. The bridge checks
 * that the current page is on the same host as loadUrl, parses the JSON into a WXPayBean and hands
 * it to WXPay. WXPay shows a loading dialog, saves the order id and sends a PayReq through
 * WXHelper. The pay result comes back as a local broadcast, registered in onCreate and
 * unregistered in onDestroy; its receiver closes the dialog and builds a check URL from the result
 * code and the saved order id.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.WXPayBean;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.wxapi.WXHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TestActivity extends BaseActivity {
    /**
     * Page opened at start; its host is also the only one allowed to call the payment bridge.
     */
    String loadUrl = "http://203.0.113.10/ecardplus/wxzf.html?payKey=YOUR_PAY_KEY&productName=%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98%E4%BA%A7%E5%93%81%E6%B5%8B%E8%AF%95&orderNo=1476950794400&orderPrice=0.01&orderIp=192.168.1.13&orderDate=20161020&orderTime=20161020160634&orderPeriod=120&returnUrl=http://203.0.113.10/ecardplus/wxzf.html&notifyUrl=http://203.0.113.10/ecardplus/wxzf.html&remark=%E5%BE%AE%E4%BF%A1%E6%94%AF%E4%BB%98%E5%A4%87%E6%B3%A8%E4%BF%A1%E6%81%AF&sign=YOUR_SIGN&field1=%E6%89%A9%E5%B1%95%E5%AD%97%E6%AE%B51&field2=%E6%89%A9%E5%B1%95%E5%AD%97%E6%AE%B52&field3=%E6%89%A9%E5%B1%95%E5%AD%97%E6%AE%B53&field4=%E6%89%A9%E5%B1%95%E5%AD%97%E6%AE%B54&field5=%E6%89%A9%E5%B1%95%E5%AD%97%E6%AE%B55";
    private static final String TAG = TestActivity.class.getSimpleName();
    private WebView webview;
    WebSettings webSettings;
    private boolean mWXPaying;
    private IWXAPI api;
    LoadingDialog dialog;
    /**
     * Set by the receiver to the check URL for the latest pay result, then logged.
     */
    String wxPayUrl;
    /**
     * Saved by WXPay so the receiver can put it into the check URL.
     */
    String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initView();
        // Only broadcasts with this action reach wxpayReceiver; the registration is paired with
        // the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxpayReceiver, new IntentFilter("com.miravia.appplatform.jiangnan.wxapi.WXPAY"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxpayReceiver);
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        webSettings = webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String dir = getDatabasePath("databases").getAbsolutePath();
        webSettings.setDatabasePath(dir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportMultipleWindows(true);
        // This path is set for both the database and the app cache, replacing the database path
        // set earlier in this method.
        String cacheDirPath = getCacheDir().getAbsolutePath() + "/webViewCache ";
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        // Offline, cached content is used when present and the network otherwise; online, the
        // normal cache rules apply.
        boolean networkAvailable = BaseUtil.isNetworkAvailable(this);
        if (networkAvailable) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Page scripts reach JsInterface through the name TB.
        webview.addJavascriptInterface(new JsInterface(this), "TB");
        webview.setWebViewClient(new webViewClient());
        webview.loadUrl(loadUrl);
    }

    private void WXPay(WXPayBean entity) {
        // Both checks return before any dialog is shown, so nothing is left to dismiss.
        if (!WXHelper.isWXAppInstalled(this)) {
            ToastCoustom.show("您还没有安装微信");
            Log.e(TAG, "您还没有安装微信");
            return;
        }
        if (!WXHelper.isSupportPay(this)) {
            ToastCoustom.show("您的微信版本不支持支付功能");
            Log.e(TAG, "您的微信版本不支持支付功能");
            return;
        }
        // Dismissed by wxpayReceiver when the result arrives.
        dialog = new LoadingDialog(mContext, "加载中...");
        dialog.show();
        // Saved before sending so the later broadcast can be tied to this order.
        orderid = entity.getOrderid();
        PayReq request = new PayReq();
        request.appId = entity.getAppid();
        request.partnerId = entity.getPartnerid();
        request.prepayId = entity.getPrepayid();
        request.packageValue = entity.getPackagevalue();
        request.nonceStr = entity.getNoncestr();
        request.timeStamp = entity.getTimestamp();
        List<BasicNameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", request.appId));
        signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
        signParams.add(new BasicNameValuePair("package", request.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
        // The signature is taken exactly as supplied in the bean.
        request.sign = entity.getSign();
        WXHelper.getWXAPI(this).sendReq(request);
    }

    private final BroadcastReceiver wxpayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the pay response from the broadcast extras.
            PayResp resp = new PayResp(intent.getExtras());
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only error code 0 counts as success; every other code gives resultcode 0001.
            if (0 == resp.errCode) {
                ToastCoustom.show("支付成功");
                // For example, a success with order id 42 gives a URL ending in
                // check_wx?resultcode=0000&orderid=42, which is stored and logged.
                wxPayUrl = "http://" + Constants.IP + "/jnapp/action/recharge/check_wx?resultcode=0000&orderid=" + orderid;
                Log.e(TAG, wxPayUrl);
            } else {
                ToastCoustom.show("支付失败,请重试");
                wxPayUrl = "http://" + Constants.IP + "/jnapp/action/recharge/check_wx?resultcode=0001&orderid=" + orderid;
                Log.e(TAG, wxPayUrl);

            }
        }
    };

    private class webViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // From the first link followed onward, every later load skips the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Links open inside this WebView; returning true tells the WebView the load has been
            // handled here.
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
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private class JsInterface {
        private Context mContext;
        public JsInterface(Context context) {
            mContext = context;
        }
        @JavascriptInterface
        public void showInfoFromJs(final String info) {
            // Bridge calls arrive on a WebView background thread, so the host check and the
            // payment run on the UI thread, where WebView methods must be called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no page loaded, getUrl gives null, which String.valueOf turns into the
                    // text null; that parses to no host, so the call is rejected.
                    if (!Uri.parse(loadUrl).getHost().equals(Uri.parse(String.valueOf(webview.getUrl())).getHost())) {
                        return; // only the pay page may start a payment
                    }
                    Gson gson = new Gson();
                    WXPayBean entity = new WXPayBean();
                    try {
                        TypeToken<WXPayBean> type = new TypeToken<WXPayBean>() {
                        };
                        // Malformed JSON throws inside the try and ends in the failure toast; JSON
                        // text null yields a null bean, and its use in WXPay also ends there.
                        entity = gson.fromJson(info, type.getType());
                        WXPay(entity);
                    } catch (Exception e) {
                        Log.e(TAG, "有异常", e);
                        ToastCoustom.show("支付失败,请重试");
                    }
                }
            });
        }
    }
}
