/*
 * Hosts a web app in a WebView and connects it to native features. Dial, payment and map links go
 * to other apps. File inputs open the system picker or an image, video or audio selector. Images
 * the page loads become the share thumbnail, and a JavaScript object lets the page close the
 * screen or start a WeChat payment. onCreate reads the URLs from intent extras, initView sets up
 * the WebView, and navigation then runs through the custom WebViewClient and WebChromeClient.
 * Pending file-chooser callbacks wait in fields until onActivityResult answers them, and the
 * payment result arrives through a local broadcast registered in onCreate and removed in
 * onDestroy.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.WXPayBean;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.StringUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.wxapi.WXHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Full-screen web container whose callbacks share state through fields. newsUrl and newstitle feed
 * sharing, imageUrl gathers candidate thumbnails, and wxPayRequested records that a payment
 * request was sent.
 */
public class AppWEBActivity extends BaseActivity implements View.OnClickListener {



    // 选择照片的请求码
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Request code for picks made through PictureSelector, by camera or gallery; their results are
     * read with PictureSelector.obtainMultipleResult rather than intent.getData.
     */
    private static final int CAMERA_FILE_CHOOSER_RESULT_CODE = 10001;

    /**
     * Single-Uri callback from the legacy openFileChooser overloads. It is held until
     * onActivityResult answers it, then cleared so each callback is answered once.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser. Any earlier one is answered with null before being
     * replaced, so the page is never left waiting on an abandoned chooser.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private WebView webview;
    /**
     * Start URL taken from the "appurl" extra in onCreate and loaded once, at the end of initView.
     */
    private String loadUrl;
    private boolean mWXPaying;
    String wxPayUrl;
    /**
     * Web app name from the intent. It picks per-app behaviour: the share button for the two news
     * names, and Referer headers for the payment name.
     */
    String appName = "";
    private ProgressBar mBar = null;
    WebSettings webSettings;
    /**
     * Last URL opened through a link inside the WebView. Back resets it to empty, so the share
     * button only shares a page reached by following a link.
     */
    String newsUrl = "";
    /**
     * Referer sent with the next payment-app navigation. After each such load it is replaced by
     * the URL just loaded, so each request points at the one before it.
     */
    String referer = "http://pay.campus.example";
    TextView nameTv = null;
    ProgressDialog mdDialog = null;
    /**
     * Title passed to the share board: the page title, or appName when the page reports an empty
     * or null title.
     */
    String newstitle = "";
    /**
     * Image URLs in the order the page loaded them; onClick uses the first one as the share
     * thumbnail.
     */
    List<String> imageUrl = new ArrayList<>();
    /**
     * Share thumbnail, rebuilt on every click in onClick.
     */
    UMImage image = null;

    private LinearLayout title_finish;
    private LinearLayout title_right;
    TextView tv_title_return;
    ImageView title_right_icon;
    TextView title_add;
    RelativeLayout rl_first_top;
    /**
     * Loading dialog shown while a payment is pending; wxpayReceiver dismisses it when the result
     * arrives.
     */
    LoadingDialog dialog;
    /**
     * Share result callbacks that only report the outcome in a toast; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


            Toast.makeText(AppWEBActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AppWEBActivity.this,platform+" 分享失败啦 ",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AppWEBActivity.this,platform+"取消分享",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    // 创建webview客户端
    private class webViewClient extends WebViewClient {

        /**
         * Any certificate error cancels the load, so a page with an invalid certificate is not
         * shown.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Routes every link the page follows. It returns true on every path except a failed map
         * launch, so this method loads the URL itself instead of letting the WebView continue.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newsUrl) {
            // Each followed link is fetched from the network rather than served from cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // The WebView cannot render dial, Alipay or WeChat links, so they go to an external
            // app. If no app can open them, a toast is shown and the link is still consumed.
            if (newsUrl.startsWith("tel:")||newsUrl.contains("alipays://platformapi")||newsUrl.contains("weixin://wap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(newsUrl));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastCoustom.show("没有可以打开此链接的应用");
                }
                return true;
            }

        // Map links are opened the same way, but a launch failure returns false, which lets the
        // WebView try the URL itself after the toast.
        try{
            if (newsUrl.startsWith("baidumap://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,android.net.Uri.parse(newsUrl));
                startActivity(intent);
                return true;
            }
        }catch (Exception e){
            ToastCoustom.show("请安装百度地图客户端");
            return false;
        }
            // The parameter hides the field of the same name, so the outer field is set
            // explicitly; onClick shares this URL.
            AppWEBActivity.this.newsUrl = newsUrl;
            Log.e(TAG,newsUrl);
            // 显示分享按钮(校内新闻 学术讲座) 控制分享显示
            if (("校内新闻".equals(appName)||"学术讲座".equals(appName))&&newsUrl!= null && !"".equals(newsUrl)) {
                title_right.setVisibility(View.VISIBLE);
                title_add.setVisibility(View.GONE);
                title_right_icon.setVisibility(View.VISIBLE);
                title_right_icon.setImageDrawable(getResources().getDrawable(R.drawable.news_share));
            }
            // For the payment app, each load carries the previous URL as Referer. Example: tapping
            // from page A to B sends the initial referer, and tapping on to C then sends B's URL.
            if (appName!= null && appName.equals("财务缴费")) {
                Map<String, String> newsUrls = new HashMap<String, String>();
                newsUrls.put("Referer", referer);
                view.loadUrl(newsUrl, newsUrls);
                referer = newsUrl;
            } else {
                view.loadUrl(newsUrl);
            }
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
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        /**
         * Collects image URLs by their literal ending (.png, .jpg, .jpeg), so a URL followed by a
         * query string is not collected. The list is cleared only when Back goes to a previous
         * page.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // 根据页面链接结尾抓取分享图标
            if (url.endsWith(".png")||url.endsWith(".jpg")||url.endsWith(".jpeg")) {
                imageUrl.add(url);
            }

        }

    }

    /**
     * Log tag, also used by the JavaScript bridge.
     */
    private static final String TAG = AppWEBActivity.class.getSimpleName();

    /**
     * Reads the start URL and app name before initView, because initView needs appName for the
     * title. The payment receiver is registered here and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwb);
        mBar = (ProgressBar) findViewById(R.id.pdID);
        Bundle extras = getIntent().getExtras();
        loadUrl = extras.getString("appurl");

        appName = extras.getString(Constants.WEIAPPNAME);
        initView();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                wxpayReceiver, new IntentFilter(
                        "com.miravia.appplatform.jiangnan.wxapi.WXPAY"));
    }

    /**
     * Binds the title bar, configures the WebView, installs both clients and the JavaScript
     * bridge, then starts loading loadUrl. The clients are installed before loadUrl so the first
     * page's callbacks reach them.
     */
    private void initView() {
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        tv_title_return = (TextView) findViewById(R.id.tv_title_return);
        nameTv = (TextView) findViewById(R.id.tv_title_logo);
        if (!TextUtils.isEmpty(appName)) {
            nameTv.setText(appName);
        }
        rl_first_top = (RelativeLayout) findViewById(R.id.rl_first_top);
        // The share area starts hidden; shouldOverrideUrlLoading shows it for the news apps.
        title_right.setVisibility(View.GONE);
        title_finish.setOnClickListener(this);
        tv_title_return.setOnClickListener(this);
        title_add = (TextView) findViewById(R.id.title_add);

        title_right_icon = (ImageView) findViewById(R.id.title_right_icon);
        title_right.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.requestFocus();
        webSettings = webview.getSettings();
        webSettings.setSupportZoom(false); // 关闭缩放支持
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true); // 开启Dom Storage 缓存
        webSettings.setDatabaseEnabled(true);// 开启Database Storage 缓存
        webSettings.setDatabasePath(getDatabasePath("databases").getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportMultipleWindows(true);
        String cacheDirPath = getCacheDir().getAbsolutePath() + "/webViewCache ";
        // The database and app-cache paths are set again here, to the cache subdirectory; these
        // later calls replace the database path set above.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDefaultTextEncodingName("utf-8");
        String dbPath = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dbPath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network; shouldOverrideUrlLoading and the Back key apply this
        // mode again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, lets HTTPS pages load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 实现WebChromeClient以处理与JavaScript对话框，图标等的网络访问打开文件，标题和进度通知。
        // Client使用一些UI功能（例如JavaScript的警告打开窗口）来处理WebView表面的事件。 在WebView实例上通过setWebChromeClient(WebChromeClient)设置客户端
        webview.setWebChromeClient(new WebChromeClient() {

            // With an appName, the title bar shows appName on the first page and the page title
            // once there is history. Example: start page shows appName; after one link canGoBack
            // is true and the page title shows. With no appName, the page title always shows.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title!= null && !"".equals(title)) {
                    newstitle = title;
                } else {
                    newstitle = appName;
                }
                if (TextUtils.isEmpty(appName)) {  // 应用名为空，显示网页标题
                    nameTv.setText(title);
                } else {
                    if (view.canGoBack()) {
                        nameTv.setText(title);
                    } else {
                        nameTv.setText(appName);
                    }

                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is hidden at 100 percent, and nothing in this class makes it visible
                // again for later pages.
                mBar.setProgress(progress);
                if (progress == 100) {  //页面加载完成隐藏加载条
                    mBar.setVisibility(View.GONE);

                }

            }

            // Legacy chooser hook with no @Override, kept for older WebView versions. It answers
            // any pending callback with null, then opens the system image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // Same flow as above; acceptType is ignored, so only images are offered.
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // The accept type and capture hint are ignored here too; the chooser always asks for
            // one image.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // 5.0上传图片
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Answers any earlier array callback with null, then stores the new one until
                // onActivityResult fills it.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean isCapture = false;
                    if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                            && fileChooserParams.getAcceptTypes()[0].matches(".*(image|video|audio).*")) {
                        isCapture = true;
                    }
                    if (isCapture) {
                        if (fileChooserParams.isCaptureEnabled()) {
                            if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                                PictureSelector.create(AppWEBActivity.this).openCamera(PictureMimeType.ofImage()).forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            } else if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                                PictureSelector.create(AppWEBActivity.this).openCamera(PictureMimeType.ofVideo()).forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            } else if (fileChooserParams.getAcceptTypes()[0].contains("audio")) {
                                PictureSelector.create(AppWEBActivity.this).openGallery(PictureMimeType.ofAudio()).maxSelectNum(1)
                                        .forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            }
                        } else {
                            if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                                PictureSelector.create(AppWEBActivity.this).openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            } else if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                                PictureSelector.create(AppWEBActivity.this).openGallery(PictureMimeType.ofVideo())
                                        .maxSelectNum(1)
                                        .forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            } else if (fileChooserParams.getAcceptTypes()[0].contains("audio")) {
                                PictureSelector.create(AppWEBActivity.this).openGallery(PictureMimeType.ofAudio())
                                        .maxSelectNum(1)
                                        .forResult(CAMERA_FILE_CHOOSER_RESULT_CODE);
                            }
                        }
                    } else {
                        // Results from the system chooser come back under FILE_CHOOSER_RESULT_CODE
                        // and are unpacked by onActivityResultAboveL.
                        startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_RESULT_CODE);
                    }
                } else {
                    openImageChooserActivity();
                }

                // Returning true tells the WebView that this activity will answer
                // filePathCallback.
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // requestFocusNodeHref fills this message's bundle with the focused link's href
                // under the key "url"; the URL is then loaded in the current WebView, and the
                // hit-test extra is used when the href is blank.
                Message href = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(href);
                // 新窗口的链接在当前页面中打开
                String url = href.getData().getString("url");
                if (!StringUtil.isBlank(url)) {
                    view.loadUrl(url);
                } else {
                    view.loadUrl(view.getHitTestResult().getExtra());

                }
                // The default WebChromeClient returns false, so no separate window is created and
                // the page stays in this WebView.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 允许地理位置权限，不保留授权
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            /** 输出网页控制台消息 */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to logcat at error level.
                Log.e("1111",consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // The page calls JsInterface methods as window.TB; only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new JsInterface(this), "TB"); // 设置JS可以通过TB直接调用java中的方法
        webview.setWebViewClient(new webViewClient());
        webview.loadUrl(loadUrl);

        closeView = (TextView) findViewById(R.id.webview_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are passed to an external app instead of being fetched by the WebView.
                downloadByBrowser(url);
            }
        });

    }

    /**
     * 使用浏览器下载
     * @param url
     */
    private void downloadByBrowser(String url) {
        // Opens the URL with ACTION_VIEW in an app that accepts browsable links; that app performs
        // the download.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 监听返回键按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Once a payment request has been sent, Back finishes the activity.
        if (wxPayRequested) {
            finish();
        }
        // Going back also resets share state: the button is hidden, and newsUrl and the collected
        // images are cleared so the previous page's data is not shared.
        if (webview != null && webview.canGoBack()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.goBack();
            title_right.setVisibility(View.GONE);
            title_right_icon.setVisibility(View.GONE);
            newsUrl = "";
            if (imageUrl != null) {
                imageUrl.clear();
            }
        } else {
            finish();
        }
        return false;
    }

    /**
     * 检测是否安装支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Reports whether any installed activity can handle the Alipay start scheme, by resolving
        // an ACTION_VIEW intent for it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 打开系统图片选择器
     */
    private void openImageChooserActivity() {
        // Asks any app for one openable image; the result reaches onActivityResult under
        // FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onClick(View v) {
        // The thumbnail is chosen on every click before dispatch: the first collected image if
        // any, otherwise the bundled icon.
        if (null != imageUrl && imageUrl.size() > 0) {
            image = new UMImage(this, imageUrl.get(0));
        } else {
            image = new UMImage(this, R.drawable.icon2);
        }
        switch (v.getId()) {
            case R.id.title_finish:
            case R.id.tv_title_return:
                // The title-bar back button walks WebView history like the Back key, but leaves
                // the share state in place.
                if (webview.canGoBack()) {  // 如果能返回 返回上一页
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_right:
                // Shares only in the two news apps and only after a link was followed; appName
                // becomes the share description.
                if (appName.equals("校内新闻") || appName.equals("学术讲座")) {

                    if (newsUrl != null && !"".equals(newsUrl)) {
                        share(mContext, newsUrl, newstitle, appName, image);
                    }
                }
                break;

            case R.id.webview_close:
                finish();
                break;
        }
    }

    /**
     * Set by WXPay once a request has been sent; nothing in this class resets it, so from then on
     * Back finishes the activity.
     */
    Boolean wxPayRequested = false;

    /**
     * 分享配置
     *
     * @param context
     * @param urlname     分享链接
     * @param title       分享标题
     * @param description 分享描述
     * @param image       分享图标
     */
    public void share(Context context, String urlname, String title, String description, UMImage image) {
        // The context is cast to Activity, so callers must pass an activity. The board uses
        // circular icons and shows no cancel button, indicator or title; the web title and
        // description are set only when non-empty.
        ShareAction shareAction = new ShareAction((Activity) context);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(false);
        config.setIndicatorVisibility(false);
        config.setTitleVisibility(false);
        config.setShareboardBackgroundColor(Color.WHITE);
        UMWeb web = new UMWeb(urlname);
        if (!TextUtils.isEmpty(title))web.setTitle(title);
        if (!TextUtils.isEmpty(description))web.setDescription(description);
        web.setThumb(image);
        // The board offers four targets, and every outcome is reported through umShareListener.
        shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        shareAction.setCallback(umShareListener);
        shareAction.withMedia(web);
        shareAction.open(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the WebView is destroyed after the receiver is
        // removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxpayReceiver);
        if (webview != null) {
            webview.destroy();
        }
    }


    /**
     * Simpler web viewer for banner and news links. It keeps every navigation inside its WebView
     * and shares newsUrl with a title taken from the extras or the page.
     */
    public static class BannerWebViewActivity extends BaseActivity implements
            View.OnClickListener{
        private WebView webview;
        private LinearLayout title_finish;
        private LinearLayout title_right;
        boolean blockLoadingNetworkImage = false;
        private String newsUrl;
        private String loadUrl;
        String appName = "";
        ProgressBar bar;
        TextView nameTv = null;
        String webTitle;
        String newsTitle;
        ProgressDialog mdDialog = null;
        LoadingDialog mProgressDialog = null;
        List<String> imageUrl = new ArrayList<>();
        UMImage image = null;
        TextView title_add;
        ImageView title_right_icon;
        private UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {


                Toast.makeText(BannerWebViewActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(BannerWebViewActivity.this,platform+" 分享失败啦 ",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(BannerWebViewActivity.this,platform+"取消分享",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        };
        // 创建webview客户端
        private class webViewClient extends WebViewClient {

            /**
             * Any certificate error cancels the load here as well.
             */
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newsUrl) {
                // Every link loads inside this WebView; unlike the outer client, no scheme is
                // handed to other apps.
                view.loadUrl(newsUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading dialog, if one is showing, is closed both when a page finishes and
                // when loading fails.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Same image collection as the outer activity, with each match logged.
                if (url.endsWith(".png")||url.endsWith(".jpg")||url.endsWith(".jpeg")) {
                    Log.d("zw", url);
                    imageUrl.add(url);
                }

            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bannerwebview);
            Bundle extras = getIntent().getExtras();
            // Each extra is stored only when it is non-empty, so a missing value leaves the field
            // null; appName is taken as it comes.
            if (extras.getString(Constants.MAIN2WEBVIEWURL) != null&& !"".equals(extras.getString(Constants.MAIN2WEBVIEWURL))) {
                loadUrl = extras.getString(Constants.MAIN2WEBVIEWURL);
            }
            if (extras.getString(Constants.MAIN2WEBVIEWNEWS) != null&& !"".equals(extras.getString(Constants.MAIN2WEBVIEWNEWS))) {
                newsUrl = extras.getString(Constants.MAIN2WEBVIEWNEWS);
            }
            if (extras.getString(Constants.NEWSTITLE) != null&& !"".equals(extras.get(Constants.NEWSTITLE))) {
                newsTitle = extras.getString(Constants.NEWSTITLE);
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
            nameTv.setText(appName);
            title_add = (TextView) findViewById(R.id.title_add);
            title_right_icon = (ImageView) findViewById(R.id.title_right_icon);
            // The share button and its click listener exist only when a news URL was passed;
            // otherwise title_right stays hidden.
            if (newsUrl != null && !"".equals(newsUrl)) {
                title_right.setVisibility(View.VISIBLE);
                title_add.setVisibility(View.GONE);
                title_right_icon.setVisibility(View.VISIBLE);
                title_right_icon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_news_share));
                title_right.setOnClickListener(this);
            }
            bar = (ProgressBar) findViewById(R.id.pdID);
            webview = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

            webSettings.setLoadWithOverviewMode(true);// 排版适应屏幕
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // The banner path is appended to Constants.WEBVIEWPATH. When both extras are set, the
            // news URL load is issued second.
            if (loadUrl != null && !"".equals(loadUrl)) {  //加载路径首页图片自定义
                webview.loadUrl(Constants.WEBVIEWPATH + loadUrl);
            }
            if (newsUrl != null && !"".equals(newsUrl)) {
                webview.loadUrl(newsUrl);
            }
            webview.setWebViewClient(new webViewClient());
            blockLoadingNetworkImage = true;
            webview.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    // Hides the progress bar once loading reaches 100 percent.
                    if (newProgress == 100) {  //页面加载完成隐藏加载条
                        bar.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page title is kept for sharing and shown in the bar only when there is
                    // no appName.
                    webTitle = title;
                    if (TextUtils.isEmpty(appName)) {
                        nameTv.setText(webTitle);
                    }
                }

            });
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back walks WebView history and clears collected images; on the first page it
            // finishes the activity.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
                webview.goBack();
                if (imageUrl != null) {
                    imageUrl.clear();
                }
                return true;
            }
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
            finish();
            return false;
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Reports the menu as shown without adding any items.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (null != imageUrl && imageUrl.size() > 0) {
                Log.d("zw", "url:" + imageUrl.get(0));
                image = new UMImage(this, imageUrl.get(0));
            } else {
                image = new UMImage(this, R.drawable.icon2);
            }
            switch (v.getId()) {
                case R.id.title_finish:
                    if (webview != null && webview.canGoBack()) {
                        webview.goBack();
                        if (imageUrl != null) {
                            imageUrl.clear();
                        }
                    } else {
                        finish();
                    }
                    break;
                case R.id.title_right:
                    // When no title came with the intent, the page title is used, as both the
                    // share title and the description.
                    newsTitle = !TextUtils.isEmpty(newsTitle) ? newsTitle : webTitle;
                    share(mContext, newsUrl, newsTitle, newsTitle, image);
            }
        }

        /**
         * 分享配置
         *
         * @param context
         * @param urlname     分享链接
         * @param title       分享标题
         * @param description 分享描述
         * @param image       分享图标
         */
        public void share(Context context, String urlname, String title, String description, UMImage image) {
            ShareAction shareAction = new ShareAction((Activity) context);
            ShareBoardConfig config = new ShareBoardConfig();
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setCancelButtonVisibility(false);
            config.setIndicatorVisibility(false);
            config.setTitleVisibility(false);
            config.setShareboardBackgroundColor(Color.WHITE);
            UMWeb web = new UMWeb(urlname);
            if (!TextUtils.isEmpty(title))web.setTitle(title);
            if (!TextUtils.isEmpty(description))web.setDescription(description);
            web.setThumb(image);
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
            shareAction.setCallback(umShareListener);
            shareAction.withMedia(web);
            shareAction.open(config);
        }
    }

    /**
     * Close button, always shown; it finishes the activity whatever history the WebView has.
     */
    TextView closeView;

    /**
     * Object the page sees as TB. The WebView calls its methods on a background thread, not the UI
     * thread.
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        /**
         * 延时关闭页面
         */
        @JavascriptInterface
        public void SMFinish() {
            // Finishes the activity after 800 ms, through TimeCount.
            new TimeCount(800L, 1000L).start();
        }
        @JavascriptInterface
        public void showInfoFromJs(final String name) {
           // Expects JSON matching WXPayBean. Parsing and payment run on the UI thread because
           // they show dialogs and toasts; bad JSON or any other exception shows a failure toast
           // instead.
           Log.e(TAG,name);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    WXPayBean wxPayBean = new WXPayBean();
                    try {
                        wxPayBean = gson.fromJson(name,new TypeToken<WXPayBean>(){}.getType());
                        WXPay(wxPayBean);
                    }catch (Exception e){
                        Log.e(TAG,"有异常",e);
                        ToastCoustom.show("支付失败,请重试");
                    }
                }
            });
        }
    }
    /**     计时结束后关闭页面   */
    private class TimeCount extends CountDownTimer {
        /**
         * Finishes the activity when the countdown ends; onTick does nothing.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }


        @Override
        public void onFinish() {
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    private void WXPay(WXPayBean wxPayBean){
        // The install check and the pay-support check each show a toast and return before any
        // dialog appears.
        if (!WXHelper.isWXAppInstalled(this)) {
            ToastCoustom.show("您还没有安装微信");
            Log.e(TAG,"您还没有安装微信");
            return;
        }

        if (!WXHelper.isSupportPay(this)) {
            ToastCoustom.show("您的微信版本不支持支付功能");
            Log.e(TAG,"您的微信版本不支持支付功能");
            return;
        }
        // The dialog stays up until wxpayReceiver gets a result.
        dialog = new LoadingDialog(mContext, "加载中...");
        dialog.show();
        orderid = wxPayBean.getOrderid();
        PayReq req = new PayReq();
        // The request fields are copied from the server-prepared bean unchanged.
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.packageValue = wxPayBean.getPackagevalue();
        req.nonceStr = wxPayBean.getNoncestr();
        req.timeStamp = wxPayBean.getTimestamp();

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature comes from the bean as prepared, not from the locally built parameter
        // list.
        req.sign = wxPayBean.getSign();
        WXHelper.getWXAPI(this).sendReq(req);
        wxPayRequested = true;
    }
    /**
     * 支付结果回调通知
     */
    private final BroadcastReceiver wxpayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PayResp is rebuilt from the broadcast extras. The dialog is dismissed first; errCode
            // 0 gives the success toast and any other code the failure toast.
            PayResp resp = new PayResp(intent.getExtras());
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (resp.errCode == 0) {
                ToastCoustom.show("支付成功");
            } else {
                ToastCoustom.show("支付失败,请重试");
            }
        }
    };
    /**
     * Order id of the most recent payment request, kept for the activity's lifetime.
     */
    String orderid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Routes chooser results by request code. Each branch returns early when no callback is
        // pending, and each callback is answered once and then cleared.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // The result is null when the user cancelled or no intent came back.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // Array callbacks, used on Lollipop and later, are filled by onActivityResultAboveL.
            if (null != uploadMessageAboveL) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
            else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == CAMERA_FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Only the first selected item is used, and it is turned into a file URI through
            // parUri.
            List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(intent);
            if (obtainMultipleResult == null || obtainMultipleResult.size() == 0) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
                return;
            }
            LocalMedia media = obtainMultipleResult.get(0);
            File file = new File(media.getPath());
            Uri uri = parUri(file);
            if (null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                uploadMessageAboveL = null;
            }
            else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (null != uploadMessageAboveL) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
            else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
    /**
     * Builds the Uri array for the Lollipop callback, or null on cancel. Example: an intent with
     * two clip items and no data string yields both URIs. If a data string is also present, the
     * result is just that one URI.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // The data string replaces any array built from the clip data.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Answering with null lets the page's file input reset after a cancel; the callback is
        // cleared so the next chooser starts fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private Uri parUri(File file) {
        String authority = this.getPackageName() + ".provider";
        return Uri.fromFile(file);
    }
}
