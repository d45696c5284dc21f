/*
 * Loads a page given in the launching intent into a first-layer WebView, and opens each link
 * tapped there in a new second-layer WebView placed ahead of it in the same container. The flag
 * secondLayerShown and the container's child order decide what the back key and the title-bar
 * finish button do. With the second layer at index 0 and the first layer after it, they close the
 * second layer and restore the first; otherwise they finish the activity. While pages load, the
 * page title and image URLs are gathered into fields shared by both layers. In the two
 * share-enabled sections, the title-bar share button passes the last intercepted link, that title
 * and the first gathered image to the umeng share board.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内新闻、学术讲座 结果页面
 *
 */
public class NewsWebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NewsWebViewActivity.class.getSimpleName();
    /**
     * URL of the first-layer page, read from the "appurl" extra in onCreate and loaded once in
     * initView.
     */
    private String loadUrl;
    /**
     * Section name from the intent: shown as the title, used as the share description and fallback
     * page title, and compared against the two share-enabled section names.
     */
    String appName = "";
    private LinearLayout title_finish;
    private LinearLayout title_right;
    private ProgressBar mBar = null;// 进度条
    /**
     * Share link, set to the last link URL intercepted by either WebView client; it stays empty
     * until a link is tapped.
     */
    String newsUrl = "";
    TextView nameTv = null;
    ProgressDialog mdDialog = null;
    /**
     * Only ever dismissed, in onPageFinished and onReceivedError, and only when non-null and
     * showing.
     */
    LoadingDialog mProgressDialog = null;
    /**
     * Written by both layers' onReceivedTitle, so it holds whichever page reported a title last.
     */
    String newstitle = ""; // 标题

    TextView title_add; // 标题上编辑按钮
    ImageView title_right_icon; // 右边图片
    /**
     * Set true when webViewClient adds a second-layer WebView, and false when back or the finish
     * button restores the first layer; onDestroy reads it to find the second layer at index 0.
     */
    boolean secondLayerShown; // 标识 是否正在显示第二层页面

    /**
     * Created once and kept in this field across layer switches: removeSecondLayer detaches it,
     * and the back handling re-adds it at index 0.
     */
    WebView web; // 第一层页面的web组件
    /**
     * Settings of the first-layer web only; webViewClient switches them to LOAD_NO_CACHE on every
     * intercepted link.
     */
    WebSettings webSettings;
    private LinearLayout webContainer;

    /**
     * Filled by onLoadResource in both clients and cleared when a second layer opens or navigates;
     * only element 0 is read, as the share thumbnail.
     */
    List<String> imageUrl = new ArrayList<String>(); // 图片资源的集合

    /**
     * Rebuilt on every onClick, before the clicked id is checked.
     */
    UMImage image = null; // 分享内容图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newswebview);
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them or the getString calls below throw.
        Bundle bundle = getIntent().getExtras();
        loadUrl = bundle.getString("appurl");
        appName = bundle.getString(Constants.WEIAPPNAME);
        initView();
    }

    private void initView() {
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        nameTv = (TextView) findViewById(R.id.tv_title_logo);
        nameTv.setText(appName);
        // Share button stays hidden until a link opens a second layer in a share-enabled section.
        title_right.setVisibility(View.GONE);
        title_finish.setOnClickListener(this);
        title_add = (TextView) findViewById(R.id.title_add);
        title_right_icon = (ImageView) findViewById(R.id.title_right_icon);

        title_right.setOnClickListener(this);

        webContainer = (LinearLayout) findViewById(R.id.webviewLL);
        // Built in code rather than taken from the layout, so it can be detached and re-added to
        // webContainer when layers switch.
        web = new WebView(mContext);
        webSettings = web.getSettings();
        // Settings are applied before loadUrl below so the first request already uses them.
        setWebView(webSettings);

        web.setWebChromeClient(new WebChromeClient() { // 获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 接受来自网页的标题信息
                super.onReceivedTitle(view, title);

                // Example: a page with a null or empty title leaves newstitle equal to appName.
                if ((title != null) && !("".equals(title))) {
                    newstitle = title;
                } else {
                    newstitle = appName;
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        // 将一个 Java 对象绑定到JavaScript 对象中，JavaScript 对象名称为"TB"
        web.addJavascriptInterface(new JsInterface(this), "TB");
        web.setWebViewClient(new webViewClient()); // 点击链接时打开第二层页面
        // The "TB" bridge added above exists only in this first-layer WebView; second-layer
        // WebViews created in webViewClient never get it.
        web.loadUrl(loadUrl);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (web != null) {
            // Index 0 is the same slot the back handling restores web to.
            webContainer.addView(web, 0, mLayoutParams);
        }

    }

    // web的属性设置
    private void setWebView(WebSettings webSettings) {
        // Applied to both layers: to the first-layer web in initView and to each new second-layer
        // WebView in webViewClient.
        webSettings.setSupportZoom(false); // 是否支持放大缩小操作
        webSettings.setSaveFormData(true); // 设置是否自动保留表单数据
        webSettings.setSavePassword(true); // 是否保存密码
        webSettings.setUseWideViewPort(false); // 设置是否支持viewport属性，这个属性是控制网页是否完全按照html页面中的width来显示,默认是不支持(false)
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // This database path is replaced further down by cacheDirPath, since the later
        // setDatabasePath call wins.
        webSettings.setDatabasePath(getDatabasePath("databases").getAbsolutePath());
        webSettings.setAppCacheEnabled(true); // 启用应用缓存
        webSettings.setGeolocationEnabled(true); // 是否使用定位功能

        // js
        webSettings.setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true);// 启用内置缩放控件
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLightTouchEnabled(true); // 启用轻触
        webSettings.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        webSettings.setSupportMultipleWindows(true); // 设置允许开启多窗口

        // 缓存目录
        String cacheDirPath = getCacheDir().getAbsolutePath() + "/webViewCache ";
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);// 设置应用缓存
        webSettings.setAppCachePath(cacheDirPath);// 设置应用缓存目录
        // 判断网络，然后设置缓存
        if (BaseUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control获取数据。
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网
        }
    }

    // 实现第二个web界面的返回键功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // secondLayerShown is true only while a second-layer page is showing. Back closes that layer and hides
        // the share button; otherwise it closes the activity.
        if (secondLayerShown == true) {
            title_right.setVisibility(View.GONE);
            title_right_icon.setVisibility(View.GONE);
            // removeAllViews empties the container, so its loop runs at most once. It fires only
            // when the second-layer WebView sits at index 0 with the first-layer web behind it.
            removeSecondLayer();
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webContainer.addView(web, 0, mLayoutParams);
            secondLayerShown = false;
        } else {
            finish();
        }
        // For back, super is never called, so default back handling never runs; either the second
        // layer was closed or finish() was called.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The thumbnail is chosen on every click, the finish button included: the first gathered
        // image URL, or the bundled icon2 drawable when none was gathered.
        if (imageUrl != null && imageUrl.size() > 0) {
            image = new UMImage(mContext, imageUrl.get(0));// 网络图片
        } else {
            image = new UMImage(mContext, R.drawable.icon2);// 本地图片
        }

        switch (v.getId()) {
            case R.id.title_finish:
                // Same layer switch as the back key in onKeyDown.
                if (secondLayerShown == true) {
                    title_right.setVisibility(View.GONE);
                    title_right_icon.setVisibility(View.GONE);
                    removeSecondLayer();
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    webContainer.addView(web, 0, mLayoutParams);
                    secondLayerShown = false;
                } else {
                    finish();
                }
                break;
            case R.id.title_right:
                // Any other appName makes the share button do nothing; newsUrl here is the last
                // link either client intercepted.
                if (appName.equals("校内新闻") || appName.equals("学术讲座")) {
                    share(mContext, newsUrl, newstitle, appName, image);
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param mainUrl 主链接
     * @param title 分享标题
     * @param description 分享内容
     * @param image 分享图片
     */
    public void share(final Context mContext, String mainUrl, String title, String description, UMImage image) {
        // The passed Context must be an Activity for this cast to succeed.
        ShareAction action = new ShareAction((Activity) mContext);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR); // 菜单项背景为圆形
        config.setCancelButtonVisibility(false);
        config.setIndicatorVisibility(false); // 指示器关闭
        config.setTitleVisibility(false);
        config.setShareboardBackgroundColor(Color.WHITE); // 版子背景颜色

        // This local UMWeb shadows the WebView field named web inside this method.
        UMWeb web = new UMWeb(mainUrl); // 分享主内容
        if (!TextUtils.isEmpty(title)) {
            web.setTitle(title); // 分享标题
        }
        // onClick passes appName as the description, so the section name becomes the share text;
        // empty title or description are simply left unset.
        if (!TextUtils.isEmpty(description)) {
            web.setDescription(description); // 分享内容
        }
        // image is either the network URL or the bundled drawable chosen in onClick.
        web.setThumb(image); // 分享缩略图
        // The board offers four platforms: Sina, QQ, WeChat moments and WeChat.
        action.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN);
        action.setCallback(umShareListener);
        action.withMedia(web);
        action.open(config); // ShareBoardConfig 分享面板的样式配置
    }

    /**
     * Reports each share outcome with a toast; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // The platform enum is concatenated into the failure text.
            Toast.makeText(mContext, share_media + " 分享失败啦 ", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            Toast.makeText(mContext, share_media + "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };



    /*************************************
     * 供JS调用的安卓方法
     *************************************/
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context mContext) {
            this.mContext = mContext;
        }

        // 注解 JavascriptInterface
        @JavascriptInterface
        public void showInfoFromJs(String data) {
            // Shows whatever text the page passes as a toast; only methods marked
            // @JavascriptInterface can be called from script on current Android versions.
            ToastCoustom.show(data);
        }
    }

    // /*************专门获取图片使用 开始**************/
    private class webClient extends WebViewClient {

        /**
         * Client of second-layer WebViews only. Any certificate error cancels the load instead of
         * proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书错误时取消加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // view is the second-layer WebView, so only its cache mode changes here.
            view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            if (url.startsWith("tel:")) { // 对于特定页面(电话)自己处理
                // tel: links go to whichever app handles ACTION_VIEW for the number; returning
                // true keeps the WebView from loading them.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            newsUrl = url; // the share link and thumbnail follow the page now shown
            imageUrl.clear();
            // Loading in the same view and returning true keeps later links inside this second
            // layer instead of opening another.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // 在加载页面资源时会调用，每一次资源的请求都会触发
            super.onLoadResource(view, url);
            // Matching is by exact, case-sensitive suffix: "a.jpg" is gathered, but "a.JPG" or
            // "a.jpg?w=100" is not.
            if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                imageUrl.add(url);
            }
        }

    }

    /******************* 专门获取图片使用 结束 ********************/
    private class webViewClient extends WebViewClient {

        /**
         * Client of the first-layer web. Certificate errors cancel the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书错误时取消加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Changes the first-layer settings, not those of the new WebView below, which gets its
            // own through setWebView.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存

            if (url.startsWith("tel:")) {// 对于特定页面(电话)自己处理
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else {
                newsUrl = url;
            }

            // 判断是否是校内新闻或学术讲座的第二层界面，需要加入分享
            if (appName.equals("校内新闻") || appName.equals("学术讲座")) {
                if (url != null && !"".equals(url)) {
                    // 第二层智能界面 显示 分享
                    title_right.setVisibility(View.VISIBLE);
                    title_add.setVisibility(View.GONE);
                    title_right_icon.setVisibility(View.VISIBLE); // 右侧切换到分享按钮
                    title_right_icon.setImageDrawable(getResources().getDrawable(R.drawable.news_share));
                }
            }

            // 创建新的WebView显示第二层页面
            WebView webNew = new WebView(mContext);
            // Same settings as the first layer, including its network-based cache mode.
            setWebView(webNew.getSettings());

            // 获取网页标题
            webNew.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);

                    if ((title != null) && !("".equals(title))) {
                        newstitle = title;
                    } else {
                        newstitle = appName;
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });

            // Drops image URLs gathered from the first layer, so the thumbnail comes from the new
            // page.
            if (imageUrl != null && imageUrl.size() > 0) {
                imageUrl.clear();
            }

            // webClient keeps this layer's own navigation inside it, so a tap there never adds a
            // further layer.
            webNew.setWebViewClient(new webClient());

            webNew.loadUrl(url);

            // On the first tap the container holds only web and nothing is removed. With web and
            // an old second layer present, both are removed and the old one destroyed, leaving web
            // out of the container until back re-adds it.
            removeSecondLayer();

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Index 0 places the new layer ahead of web, the slot removeSecondLayer and onDestroy
            // read it from.
            webContainer.addView(webNew, 0, mLayoutParams);
            secondLayerShown = true;
            // Returning true marks the URL as handled, so the first layer itself stays on its
            // current page.
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Dismisses the loading dialog if one is showing; the same check runs on a load error.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // 在加载页面资源时会调用，每一次资源的请求都会触发
            super.onLoadResource(view, url);
            // Same suffix rule as webClient; first-layer images gathered here are cleared when a
            // second layer opens.
            if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                imageUrl.add(url);
            }

        }
    }

    /** Empties the container when it holds both layers, destroying the second-layer WebView at index 0. */
    private void removeSecondLayer() {
        // Trace: children [second, web] give count 2; second is taken from index 0, both are
        // removed and second destroyed; count 0 then ends the loop.
        while (webContainer.getChildCount() > 1) {
            WebView second = (WebView) webContainer.getChildAt(0);
            webContainer.removeAllViews();
            // Destroyed only after removal, so the WebView is no longer attached to the container
            // when freed.
            second.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        // The second layer is read before removeAllViews, because afterwards index 0 no longer
        // holds it.
        WebView second = secondLayerShown ? (WebView) webContainer.getChildAt(0) : null;
        webContainer.removeAllViews();
        // web is destroyed even when detached, since the field keeps it across layer switches.
        web.destroy();
        if (second != null) {
            second.destroy();
        }
        super.onDestroy();
    }

}
