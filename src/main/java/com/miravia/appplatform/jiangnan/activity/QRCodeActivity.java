/*
 * Scans a QR code with the camera and turns the result into a URL opened in AppWEBActivity.
 * onCreate adds a ZXingScannerView to the container. onResume registers this activity as the
 * result handler and starts the camera after a 200 ms delay, and onPause cancels that pending
 * start and stops the camera. handleResult covers two cases. A link with an appid parameter gets a
 * usersign token derived from the appid. Any other link on the same host as Constants.MAIN gets
 * the encrypted account id and password appended as a scan login.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.ksoft.security.Des3;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    /**
     * Carries the delayed camera start; onPause removes all of its pending callbacks.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_code);
        RelativeLayout contentFrame = (RelativeLayout) findViewById(R.id.qr_view_container);
        ImageView closeTV = (ImageView) findViewById(R.id.close);
        handler = new Handler();
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        contentFrame.addView(mScannerView);
        closeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after onResume, so the handler is registered and the camera opened
                // only once that delay has passed.
                mScannerView.setResultHandler(QRCodeActivity.this);
                // Start camera on resume
                mScannerView.startCamera();
            }
        },200);

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null); // a start still pending must not open the camera after this
        mScannerView.stopCamera();           // Stop camera on pause
    }

    /**
     * Any exception while parsing the link or encrypting is printed and the screen closes. Each
     * successful branch also closes it, after starting AppWEBActivity.
     */
    @Override
    public void handleResult(Result rawResult) {

        String url = rawResult.getText();
        try {
            // 判断是否为带appid参数的链接
            if (url.contains("?appid=") || url.contains("&appid=")) {
                StringBuffer sb = new StringBuffer();
                StringBuffer reversedAppid = new StringBuffer();
                // Only the part after the first '?' is split into parameters, and the loop stops
                // at the first parameter containing appid=.
                String[] split = url.split("\\?")[1].split("&");
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if (s.contains("appid=")) {
                        // substring(6) drops the six characters of "appid=", so "appid=abc" gives
                        // "abc".
                        String appid = s.substring(6); // 应用ID
                        reversedAppid.append(appid);
                        sb.append(appid);
                        break;
                    }
                }
                reversedAppid.reverse();
                // The Des3 key is the appid reversed followed by the appid itself: for "abc" that
                // is "cbaabc".
                String ems_token_key = reversedAppid.toString() + sb.toString();
                LoginCache loginCache = BaseUtil.getLoginCached(this);
                String token = Des3.encode(loginCache.getAccount_id(), ems_token_key);
                // Each '+' in the token becomes %2B, so it stays a plus in the query string
                // instead of being decoded as a space. The username and password below get the
                // same treatment.
                token = token.replaceAll("\\+", "%2B");
                // The URL already carries a query string, so the token is appended with '&'.
                url += "&usersign=" + token;
                Intent intent = new Intent();
                intent.setClass(this, AppWEBActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appurl", url);
                intent.putExtras(bundle);
                this.startActivity(intent);
                finish();
                return;
            }
            LoginCache loginCache = BaseUtil.getLoginCached(this);
            // Without a cached login nothing is sent and the scanner screen stays open.
            if (loginCache == null) {
                return;
            }
            // the account and password go only to the platform's own server
            if (!Uri.parse(Constants.MAIN).getHost().equals(Uri.parse(url).getHost())) {
                finish();
                return;
            }
            String username = loginCache.getAccount_id();

            username = Des3.encode(username, "DES3_LOGIN_KEY_PLACEHOLDER");
            username = username.replaceAll("\\+", "%2B");


            String password = Des3.encode(BaseUtil.getLoginCached(this).getPassword(), "DES3_LOGIN_KEY_PLACEHOLDER");

            password = password.replaceAll("\\+", "%2B");
            Intent intent = new Intent();
            intent.setClass(this, AppWEBActivity.class);
            Bundle bundle = new Bundle();
            // The raw scanned text is extended with both encrypted values, and the page title is
            // set to 扫码登录 (scan login).
            bundle.putString("appurl", rawResult.getText() + "&username=" + username + "&password=" + password);
            bundle.putString(Constants.WEIAPPNAME, "扫码登录");
            intent.putExtras(bundle);
            this.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }
}
