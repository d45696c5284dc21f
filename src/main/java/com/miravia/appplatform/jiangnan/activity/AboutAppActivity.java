/*
 * Shows an about screen whose rows place a phone call, open a mail chooser, load web pages or
 * launch an intent URI, and checks the server for a newer app build. doThread posts a check
 * request when the activity is created and again on each check-version tap. Its callback compares
 * the returned version code with the installed one and opens the update dialog through
 * doUpdateVersion only when the tap flag is set. Accepting that dialog starts an XutilDownLoad
 * with this activity as its listener. Its progress callbacks post messages to a main-thread
 * handler that drives the progress dialog, and on success the file is renamed with an .apk suffix
 * and handed to the installer.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.CheckVersionResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.DownListenter;
import com.miravia.appplatform.jiangnan.download.XutilDownLoad;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.DIYProgressDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener, DownListenter<File> {
    LinearLayout aboutapp_finish;
    RelativeLayout rl_about_ejn;
    RelativeLayout rl_about_jsf;
    RelativeLayout rl_about_mail;
    RelativeLayout rl_about_tel;
    RelativeLayout rl_about_websize;
    RelativeLayout rl_about_weibo;
    RelativeLayout rl_aboutapp_checkversion;
    ScrollView mscrollview;
    TextView tv_tel_aboutapp;
    TextView tv_about_websize;
    TextView tv_about_weibo;
    TextView tv_about_mail;
    TextView tv_about_ejn;
    /**
     * Installed version name and code, read in onCreate; the code stays 0 if the package lookup
     * fails, so any positive server code then counts as newer.
     */
    String appVersion;
    int appVersionCode;
    BaseResult<CheckVersionResult> result;
    CheckVersionResult checkVersionResult;
    /**
     * Filled from the first row of a successful check; downPath stays null until then, which keeps
     * rightAction from starting a download.
     */
    String new_appVersion;
    int new_appVersionCode;
    String down_describe;
    String downPath = null;
    ImageView iv_checkversion;
    TextView tv_checkversion;
    /**
     * Separates a user-requested check, which opens the update dialog, from the silent check in
     * onCreate; once set it is never reset for this activity.
     */
    Boolean buttonClick = false;
    XutilDownLoad mXutilDownLoad = null;
    DIYProgressDialog progressDialg;
    LoadingDialog loadingDialog;
    /**
     * Handler() binds to the looper of the constructing thread, the main thread here, so dialog
     * updates run there. Messages with what 555 carry a percentage in arg1: 100 dismisses the
     * dialog, and any other value sets the bar, e.g. arg1 40 shows 40.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            if (mes.what == 555) {
                if (mes.arg1 == 100) {
                    AboutAppActivity.this.progressDialg.dismiss();
                } else {
                    AboutAppActivity.this.progressDialg.setProgress(mes.arg1);
                }
            }
        }
    };
    /**
     * Last computed percentage, kept between callbacks so a chunk with a non-positive total
     * reposts the previous value.
     */
    int progressNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutapp);
        // Created before any check because onClick and the check callback both call isShowing on
        // it; tapping outside cancels it.
        this.loadingDialog = new LoadingDialog(this, "正在获取页面信息...");
        this.loadingDialog.setCanceledOnTouchOutside(true);
        PackageManager packageManager = getPackageManager();
        // Reads the installed version so it can be compared with the server's version_code.
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            this.appVersion = packInfo.versionName;
            this.appVersionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initView();
        // Silent check: buttonClick is still false, so a newer build only reveals the indicator
        // image and opens no dialog.
        doThread();
    }

    private void initView() {
        this.aboutapp_finish = (LinearLayout) findViewById(R.id.aboutapp_finish);
        this.rl_aboutapp_checkversion = (RelativeLayout) findViewById(R.id.rl_aboutapp_checkversion);
        this.rl_about_tel = (RelativeLayout) findViewById(R.id.rl_about_tel);
        this.rl_about_websize = (RelativeLayout) findViewById(R.id.rl_about_websize);
        this.rl_about_weibo = (RelativeLayout) findViewById(R.id.rl_about_weibo);
        this.rl_about_mail = (RelativeLayout) findViewById(R.id.rl_about_mail);
        this.rl_about_ejn = (RelativeLayout) findViewById(R.id.rl_about_ejn);
        this.rl_about_jsf = (RelativeLayout) findViewById(R.id.rl_about_jsf);
        this.iv_checkversion = (ImageView) findViewById(R.id.iv_checkversion);
        this.tv_tel_aboutapp = (TextView) findViewById(R.id.tv_tel_aboutapp);
        this.tv_about_websize = (TextView) findViewById(R.id.tv_about_websize);
        this.tv_about_weibo = (TextView) findViewById(R.id.tv_about_weibo);
        this.tv_about_mail = (TextView) findViewById(R.id.tv_about_mail);
        this.tv_about_ejn = (TextView) findViewById(R.id.tv_about_ejn);
        this.tv_checkversion = (TextView) findViewById(R.id.tv_checkversion);
        this.mscrollview = (ScrollView) findViewById(R.id.mscrollview);
        // Every row and the back area share this activity as listener, and onClick tells them
        // apart by view id.
        this.rl_aboutapp_checkversion.setOnClickListener(this);
        this.rl_about_tel.setOnClickListener(this);
        this.rl_about_websize.setOnClickListener(this);
        this.rl_about_weibo.setOnClickListener(this);
        this.rl_about_mail.setOnClickListener(this);
        this.rl_about_ejn.setOnClickListener(this);
        this.rl_about_jsf.setOnClickListener(this);
        this.aboutapp_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutapp_finish:
                finish();
                return;
            case R.id.rl_aboutapp_checkversion:
                // The flag is set after the request is issued and stays true, so from here on any
                // response that reports a newer build opens the update dialog.
                doThread();
                this.buttonClick = true;
                // The loading dialog stays up until the callback dismisses it in doUpdateVersion
                // or in the up-to-date branch.
                if (!this.loadingDialog.isShowing()) {
                    this.loadingDialog.show();
                    return;
                }
                return;
            case R.id.rl_about_jsf:
                Intent intent = new Intent(this, XXPushWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.MAIN2WEBVIEWNEWS, "http://nic.campus.example");
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            case R.id.rl_about_tel:
                // ACTION_CALL dials the shown number directly without a dialer screen, which on
                // Android requires the CALL_PHONE permission.
                Intent intentTel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + this.tv_tel_aboutapp.getText().toString()));
                startActivity(intentTel);
                return;
            case R.id.rl_about_websize:
                if (this.tv_about_websize.getText().toString() != null) {
                    Intent intentWebsize = new Intent(this, XXPushWebViewActivity.class);
                    Bundle bundleWebsize = new Bundle();
                    bundleWebsize.putString(Constants.MAIN2WEBVIEWNEWS, this.tv_about_websize.getText().toString());
                    intentWebsize.putExtras(bundleWebsize);
                    startActivity(intentWebsize);
                    return;
                }
                return;
            case R.id.rl_about_weibo:
                Intent parseintent = null;
                try {
                    // Parsed with URI_INTENT_SCHEME, so the row text can describe a whole intent,
                    // including its action and target, not just a data URI.
                    parseintent = Intent.parseUri(this.tv_about_weibo.getText().toString(), Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                startActivity(parseintent);
                return;
            case R.id.rl_about_mail:
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail
                // addresses.
                Uri uri = Uri.parse("mailto:" + this.tv_about_mail.getText().toString());
                Intent intentMail = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(Intent.createChooser(intentMail, "请选择邮件类应用"));
                return;
            case R.id.rl_about_ejn:
                if (this.tv_about_ejn.getText().toString() != null) {
                    Intent intentWebviewEjn = new Intent(this, XXPushWebViewActivity.class);
                    Bundle bundleWebviewEjn = new Bundle();
                    bundleWebviewEjn.putString(Constants.MAIN2WEBVIEWNEWS, "http://" + this.tv_about_ejn.getText().toString());
                    intentWebviewEjn.putExtras(bundleWebviewEjn);
                    startActivity(intentWebviewEjn);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Shows the update prompt from the fields filled by the check callback, e.g. current 1.2, new
     * 1.3 and the update description. It first dismisses the loading dialog opened by a check tap.
     */
    private void doUpdateVersion() {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        new YesOrNODialog(this, "软件更新", "当前版本V " + this.appVersion + "，发现新版本V " + this.new_appVersion + "\n" + this.down_describe, "暂不更新", "立即更新", new DialogActionAbstract() {
            @Override
            public void rightAction(YesOrNODialog yesOrNODialog) {
                yesOrNODialog.dismiss();
                // downPath is checked again before it is joined into a URL and a local path; a
                // null name or one containing a .. segment ends the action with no download.
                if (AboutAppActivity.this.downPath != null && isWithinDownloadDir(AboutAppActivity.this.downPath)) {
                    // One progress dialog is reused across downloads, and on reuse its bar is
                    // reset to 0 so it does not start at the last percentage.
                    if (AboutAppActivity.this.progressDialg == null) {
                        AboutAppActivity.this.progressDialg = new DIYProgressDialog(AboutAppActivity.this);
                    } else {
                        AboutAppActivity.this.progressDialg.getProgressBar().setProgress(0);
                    }
                    AboutAppActivity.this.progressDialg.show();
                    String url = Constants.DOWNLOADPATH + AboutAppActivity.this.downPath;
                    // This activity is passed as the DownListenter, so progress, success and
                    // failure come back through the onDown methods below.
                    AboutAppActivity.this.mXutilDownLoad = new XutilDownLoad(AboutAppActivity.this, url, AboutAppActivity.this.downPath, AboutAppActivity.this, true);
                    AboutAppActivity.this.mXutilDownLoad.downFile();
                }
            }

            @Override
            public void leftAction(YesOrNODialog yesOrNODialog) {
                yesOrNODialog.dismiss();
            }
        }).show();
    }

    /**
     * Splits on both / and \ and rejects any segment equal to .., e.g. "app/../x" gives false
     * while "app/v2.1" gives true; dots inside a segment, as in "a..b", pass.
     */
    private static boolean isWithinDownloadDir(String name) {
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serializes serviceId 300010 and the package name into a JSON object, URL-encodes it with
     * Uri.encode and appends it to Constants.Api to form the request URL.
     */
    private void doThread() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", "300010");
        params.put("package_name", Constants.APPPACKAGE);
        String baseurl = Uri.encode(JSON.toJSONString(params));
        RequestUtil.post(Constants.Api + baseurl, new JsonCallback<BaseRowsResponse<CheckVersionResult>>() {
            @Override
            public void onSuccess(Response<BaseRowsResponse<CheckVersionResult>> response) {
                BaseRowsResponse<CheckVersionResult> mListBaseResponseModel = response.body();
                // Only the first row is used. parseInt throws NumberFormatException unless
                // version_code is a plain integer, e.g. "12" parses but "1.2" does not.
                if (VerifyUtil.checkRows(mListBaseResponseModel)) {
                    AboutAppActivity.this.checkVersionResult = mListBaseResponseModel.getDataset().getRows().get(0);
                    AboutAppActivity.this.new_appVersion = AboutAppActivity.this.checkVersionResult.getVersion();
                    AboutAppActivity.this.new_appVersionCode = Integer.parseInt(AboutAppActivity.this.checkVersionResult.getVersion_code());
                    AboutAppActivity.this.down_describe = AboutAppActivity.this.checkVersionResult.getUpdate_describe();
                    AboutAppActivity.this.downPath = AboutAppActivity.this.checkVersionResult.getDownpath();
                    // There are three outcomes. Newer and tapped opens the update dialog. Newer
                    // but silent only shows the indicator image and leaves the row clickable.
                    // Equal or older shows the current version text and makes the row unclickable.
                    if (AboutAppActivity.this.new_appVersionCode > AboutAppActivity.this.appVersionCode && AboutAppActivity.this.buttonClick.booleanValue()) {
                        AboutAppActivity.this.iv_checkversion.setVisibility(View.VISIBLE);
                        AboutAppActivity.this.tv_checkversion.setVisibility(View.GONE);
                        AboutAppActivity.this.rl_aboutapp_checkversion.setClickable(true);
                        AboutAppActivity.this.doUpdateVersion();
                        return;
                    } else if (AboutAppActivity.this.new_appVersionCode > AboutAppActivity.this.appVersionCode && !AboutAppActivity.this.buttonClick.booleanValue()) {
                        AboutAppActivity.this.iv_checkversion.setVisibility(View.VISIBLE);
                        AboutAppActivity.this.tv_checkversion.setVisibility(View.GONE);
                        AboutAppActivity.this.tv_checkversion.setText("当前为最新版本 " + AboutAppActivity.this.appVersion);
                        AboutAppActivity.this.rl_aboutapp_checkversion.setClickable(true);
                        return;
                    } else {
                        // A loading dialog opened by a tap is closed here because no update dialog
                        // will follow.
                        if (AboutAppActivity.this.loadingDialog.isShowing()) {
                            AboutAppActivity.this.loadingDialog.dismiss();
                        }
                        AboutAppActivity.this.iv_checkversion.setVisibility(View.GONE);
                        AboutAppActivity.this.tv_checkversion.setVisibility(View.VISIBLE);
                        AboutAppActivity.this.tv_checkversion.setText("当前为最新版本 " + AboutAppActivity.this.appVersion);
                        AboutAppActivity.this.rl_aboutapp_checkversion.setClickable(false);
                        return;
                    }
                }
                // Reached only when checkRows fails; the server's msg becomes the dialog body.
                new YesDialog(AboutAppActivity.this, "检测新版本失败", mListBaseResponseModel.getMsg(), "确定", new YesDialogActionAbstract() {
                    @Override
                    public void action(YesDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onError(Response<BaseRowsResponse<CheckVersionResult>> response) {
                // Errors go only to JsonCallback's own handling, and no state of this activity
                // changes.
                super.onError(response);
            }
        });
    }

    /**
     * Logs when the scroll view reaches its top or bottom; returning false for every action leaves
     * the event to the view, so scrolling itself is unaffected.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                default:
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    // The bottom is reached when the scroll offset plus the visible height equals
                    // the child's measured height, e.g. 600 + 800 = 1400.
                    int scrollViewMeasuredHeight = AboutAppActivity.this.mscrollview.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                    }
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        System.out.println("滑动到了底部 scrollY=" + scrollY);
                        System.out.println("滑动到了底部 height=" + height);
                        System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                        return false;
                    }
                    return false;
            }
        }
    }

    /**
     * No setup is needed here because rightAction already shows the progress dialog before
     * downFile runs.
     */
    @Override
    public void onDownStart() {
    }

    @Override
    public void onDownLoading(long current, long total, boolean refresh) {
        // With total <= 0 the percentage is not recomputed, and the previous progressNum is posted
        // again.
        if (total > 0) {
            this.progressNum = BaseUtil.getLongDownCount(total, current);
        }
        // The value is posted to the handler rather than set on the dialog here, so the UI update
        // runs on the handler's thread.
        Message mes = new Message();
        mes.what = 555;
        mes.arg1 = this.progressNum;
        this.handler.sendMessage(mes);
    }

    @Override
    public void onDownSuccess(ResponseInfo<File> responseInfo) {
        // arg1 100 tells the handler to dismiss the progress dialog.
        Message mes = new Message();
        mes.what = 555;
        mes.arg1 = 100;
        this.handler.sendMessage(mes);
        // The name is checked again before it is joined to the download directory, since a later
        // check can reassign downPath.
        if (this.downPath == null || !isWithinDownloadDir(this.downPath)) {
            return;
        }
        File pluginFile = new File(Constants.APPDOWNPATH + this.downPath);
        if (pluginFile.exists()) {
            // The installer gets the renamed path with the .apk suffix, e.g. a file named v3
            // becomes v3.apk.
            pluginFile.renameTo(new File(Constants.APPDOWNPATH + this.downPath + ".apk"));
            BaseUtil.installApp(this, Constants.APPDOWNPATH + this.downPath + ".apk");
        }
    }

    @Override
    public void onDownFailure(HttpException e, String errorMsg) {
        // progressDialg is set by now because a download starts only after rightAction creates or
        // reuses it.
        this.progressDialg.dismiss();
        ToastCoustom.show("下载失败");
    }

    @Override
    public void onDownCancelled() {
    }
}
