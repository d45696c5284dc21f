/*
 * Runs the launch screen: reads the installed version, asks the server for a newer one, and then
 * routes the user to the welcome screen, the login screen or the main screen. doCheckVersionThread
 * runs first and either opens an update dialog or calls isFirstUse, which picks between the
 * welcome screen, an optional timed launch image and an immediate auto-login. login sends the
 * cached credentials through doMythread, and a good reply is cached before intentToMain opens
 * MainActivity and registers push tags and alias. Navigation and download progress go through
 * handler, and push registration goes through mHandler. The download listener methods drive an
 * in-app APK update.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.CheckVersionResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.LoginRequest;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.download.DownListenter;
import com.miravia.appplatform.jiangnan.download.XutilDownLoad;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.jpush.ExampleUtil;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.Des3;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.DIYProgressDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;
import com.miravia.common.image.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开始页：检查版本更新，显示启动图，并用缓存的账号自动登录
 */
public class StartActivity extends BaseActivity implements OnClickListener, DownListenter<File> {
    private String TAG = StartActivity.class.getSimpleName();
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private TextView count_down;// 倒计时文字

    private Timer timer;
    private TimerTask timerTask;
    private ImageView ad_image;//图片
    private String ad_link;//链接地址
    private String linkUrl;//广告链接
    private boolean showWelcomeImage;//是否显示欢迎图
    /**
     * Countdown state for the launch image: the timer task runs at 0, 1000 and 2000 ms, lowering
     * it 4→3→2→1, and at 3000 ms it sees 1, stops and logs in, so the image stays about three
     * seconds.
     */
    int second = 4;// 3秒

    String appVersion;
    int appVersionCode;
    String new_appVersion;
    String down_describe;
    String downPath = null;
    int new_appVersionCode;
    private CheckVersionResult checkVersionResult;
    private LoginCache cache;
    private LoginResult loginResult;
    private LoginRequest request = null;
    /**
     * Main-thread router. What 0 opens the login screen and 1 opens the welcome screen; each
     * finishes this activity. What 555 carries download progress in arg1, and a value of 100
     * closes the progress dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Intent loginIntent = new Intent(StartActivity.this, LoginActivityNew.class);
                    startActivity(loginIntent);
                    finish();
                    break;
                case 1:
                    Intent welcomeIntent = new Intent(StartActivity.this, WelcomeActivity.class);
                    startActivity(welcomeIntent);
                    finish();
                    break;
                case 555:
                    if (msg.arg1 == 100) {
                        progressDialg.dismiss();
                    } else {
                        progressDialg.setProgress(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent, so it gets explicit MATCH_PARENT params when it
        // is set as the content view.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_start, null);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        count_down = (TextView) findViewById(R.id.count_down);
        ad_image = (ImageView) findViewById(R.id.ad_image);
        // This must run before isFirstUse, because it sets showWelcomeImage, which decides whether
        // the countdown is shown.
        setWelcomeImage();

        // 扩大文字点击区域
        expandViewTouchDelegate(count_down, 36, 36, 36, 36);
        //获取当前apk的版本号
        PackageManager pManager = getPackageManager();
        // The installed versionCode must be read before isUpdate and the server version check,
        // since both compare against it. If the lookup fails it stays 0, so any server version
        // counts as newer.
        try {
            PackageInfo packInfo = pManager.getPackageInfo(getPackageName(), 0);
            appVersion = packInfo.versionName;
            appVersionCode = packInfo.versionCode;

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //开启线程，检查更新
        doCheckVersionThread();
        //判断版本，删除数据库一些东西
        isUpdate();
    }

    /**
     * 设置启动图
     */
    private void setWelcomeImage() {
        // The launch image is shown only when the stored status is exactly "1" and an image id is
        // present. ad_link is read either way and is used only if the image is tapped.
        SharedPreferences share = getSharedPreferences("com.miravia.appplatform.jiangnan" + "Welcome", MODE_PRIVATE);
        String WelcomeImageId = share.getString("WelcomeImageId", "");
        String WelcomeImageStatus = share.getString("WelcomeImageStatus", "0");
        ad_link = share.getString("WelcomeImageUrl", "");
        if (TextUtils.equals("1", WelcomeImageStatus) && !TextUtils.isEmpty(WelcomeImageId)) {
            showWelcomeImage = true;
            // The image URL is the download base path followed by the stored id.
            ImageLoader.load(this, Constants.DOWNLOADPATH + WelcomeImageId, ad_image);
        } else {
            showWelcomeImage = false;
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Chooses where to go after the version check. updata is true only when the user has declined
     * an optional update, and in that case the launch image is skipped. The first-run flag is
     * written false before the welcome screen opens, so the welcome path is taken once per
     * install.
     */
    private void isFirstUse(boolean updata) {
        SharedPreferences mSharedPreferences = getSharedPreferences("com.miravia.appplatform.jiangnan" + "isFistUse", MODE_PRIVATE);
        // Missing preferences default to true, so a fresh install counts as a first run.
        Constants.isFirstRun = mSharedPreferences.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (Constants.isFirstRun) {
            Log.d("debug", "第一次运行");
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // What 1 opens WelcomeActivity after a 200 ms delay; no login is tried on the
                    // first run.
                    handler.sendEmptyMessage(1);
                }
            }, 200);

        } else {
            Log.d("debug", "不是第一次运行");
            SharedPreferences eLoginPreferences = getSharedPreferences("com.miravia.appplatform.jiangnan" + "isELogin", MODE_PRIVATE);
            // This flag decides whether login sends the cached account id (true) or the cached
            // mobile number (false). It defaults to false.
            Constants.isELgoin = eLoginPreferences.getBoolean("isELogin", false);
            cache = BaseUtil.getLoginCached(getApplicationContext());
            if (updata) {
                //选择暂不更新后直接登录
                login(cache);
            } else {
                if (showWelcomeImage) {
                    count_down.setVisibility(View.VISIBLE);
                    ad_image.setVisibility(View.VISIBLE);
                    // Any earlier timer is cancelled first, so two countdowns cannot both call
                    // login.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        public void run() {
                            if (second > 1) {
                                if (second == 4) {
                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                        }
                                    });
                                }
                                second--;
                            } else {
                                timer.cancel();
                                // Runs on the timer thread, not the main thread. login is
                                // synchronized and guarded, so a skip tap made at the same moment
                                // cannot start a second login.
                                login(cache);
                            }
                        }
                    };
                    timer.schedule(timerTask, 0, 1000);
                    count_down.setText("跳过");
                    // Tapping the image logs in and passes ad_link, which is later handed to
                    // MainActivity as the "link" extra.
                    ad_image.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            timer.cancel();
                            login(cache, ad_link);
                        }
                    });
                    count_down.setOnClickListener(new OnClickListener() {
                        @Override public void onClick(View v) {
                            login(cache);
                            timer.cancel();
                        }
                    });

                } else {
                    //正常登陆
                    login(cache);
                }
            }
        }
    }

    private boolean loginStarted;// 倒计时、跳过和广告只触发一次登录

    /**
     * The countdown, the skip label and the image tap can each call this, so it is synchronized
     * and sets the flag on entry, and only the first call goes on. A null cache opens the login
     * screen after 1000 ms, and a cache with both password and username empty does so after 300
     * ms. Any other cache calls doMythread, with the account id when isELgoin is set and with the
     * mobile number otherwise.
     */
    private synchronized void login(final LoginCache cache, String linklocation) {
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        if (cache == null) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 1000);

        } else if ((cache.getPassword() == null || "".equals(cache.getPassword()))
                && (cache.getUsername() == null || "".equals(cache.getUsername()))) {
            //没有登录过
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 300);
        } else {
            // An empty link leaves any earlier linkUrl as it is, so plain logins do not clear it.
            if (!TextUtils.isEmpty(linklocation)) {
                linkUrl = linklocation;
            }
            if (Constants.isELgoin) {
                try {
                    BaseUtil.choiceLogin_status(this, true);
                    // Passes an empty mobile, so doMythread sends the e_account field.
                    doMythread("", cache.getAccount_id(), cache.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            try {
                                BaseUtil.choiceLogin_status(StartActivity.this, false);
                                // Passes an empty id, so doMythread falls back to the mobile
                                // field.
                                doMythread(cache.getMobile(), "", cache.getPassword());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs in with no launch-image link.
     */
    private void login(final LoginCache cache) {
        login(cache, "");
    }

    @Override public void onClick(View v) {
        v.getId();

    }

    /**
     * Called only after a good login reply, when loginResult is set. It re-reads the e-login flag,
     * stores the result on the application object, and registers push tags from deptcode and the
     * alias from the user id on a worker thread. That thread only posts messages to mHandler.
     */
    private void intentToMain() {

        SharedPreferences eLoginPreferences = getSharedPreferences("com.miravia.appplatform.jiangnan" + "isELogin", MODE_PRIVATE);
        Constants.isELgoin = eLoginPreferences.getBoolean("isELogin", false);

        mApp.setLoginResult(loginResult);
        new Thread(new Runnable() {

            @Override
            public void run() {
                //关联推送,label、alias
                setTagForJpush(loginResult.getDeptcode());
                setAliasForJpush(loginResult.getId());
            }
        }).start();
        Bundle bundle = new Bundle();
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        // The link extra is added only when the launch image was tapped with a non-empty link.
        if (!TextUtils.isEmpty(linkUrl)) {
            bundle.putString("link", linkUrl);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Builds the request as a JSON object, URL-encodes it and appends it to the API base URL.
     * Example: {"serviceId":"100001","mobile":"…","password":"…"}. A non-empty id sends e_account;
     * otherwise mobile is sent, even if it is empty.
     */
    private void doMythread(final String mobile, final String id, final String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceId", "100001");
        if (!TextUtils.isEmpty(id)) {
            params.put("e_account", id);
        } else {
            params.put("mobile", mobile);
        }
        try {
            // If Des3 encoding throws, the password key is left out and the request is still sent.
            params.put("password", Des3.encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlParams = JSON.toJSONString(params);
        urlParams = Uri.encode(urlParams);
        String url = com.miravia.appplatform.jiangnan.config.Constants.Api + urlParams;
        RequestUtil.post(url, new JsonCallback<BaseRowsResponse<LoginResult>>() {
            @Override public void onFinish() {
                super.onFinish();
            }

            @Override public void onError(Response<BaseRowsResponse<LoginResult>> response) {
                super.onError(response);
                // A network or parse error goes straight to the login screen, with no dialog.
                handler.sendEmptyMessage(0);
            }

            @Override public void onSuccess(Response<BaseRowsResponse<LoginResult>> response) {
                BaseRowsResponse<LoginResult> body = response.body();
                // Only the first row of a valid reply is used.
                if (VerifyUtil.checkRows(body)) {
                    loginResult = body.getDataset().getRows().get(0);
                    // The new cache keeps the locally cached password and username, because those
                    // are not taken from the reply. Every other field is refreshed from the server
                    // result.
                    LoginCache lcache = new LoginCache(loginResult.getId(), cache.getPassword(), loginResult.getUser_type(), loginResult.getDeptname(), loginResult.getOrgid(), cache.getUsername(), loginResult.getLastlogintime(), loginResult.getHead_id(), loginResult.getIsbind(), loginResult.getScore(), loginResult.getName(), loginResult.getAccount_id(), loginResult.getMobile(), loginResult.getBjmc(), loginResult.getZymc(), loginResult.getDeptname(), loginResult.getIdnum(), loginResult.getAccessToken(), loginResult.getOpenid(), loginResult.getAuthorizationCode());
                    lcache.setZhiboUrl(loginResult.getZhiboUrl());
                    // The display name is the nickname when it is non-empty, and the real name
                    // otherwise.
                    if (loginResult.getNickname() != null && !"".equals(loginResult.getNickname())) {
                        lcache.setName(loginResult.getNickname());
                    } else {
                        lcache.setName(loginResult.getName());
                    }
                    BaseUtil.cacheLoginCache(StartActivity.this, lcache);
                    // The cache is written before MainActivity starts, so the next screen reads
                    // fresh credentials.
                    intentToMain();
                    finish();
                } else {
                    String msg = "登录出错，请重试";
                    // The server message is used when present, and the default retry text
                    // otherwise.
                    if (body.getMsg() != null && !"".equals(body.getMsg())) {
                        msg = body.getMsg();
                    }
                    YesDialog dialog = new YesDialog(StartActivity.this, "登录失败", msg, "确定", new YesDialogActionAbstract() {
                        @Override public void action(YesDialog dialog) {
                            dialog.dismiss();
                            // After the dialog is confirmed, the login screen opens 800 ms later.
                            handler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            }, 800);

                        }
                    });
                    // The dialog is not shown once the activity is destroyed, since the reply can
                    // arrive after the user has left.
                    if (!isActivityDestroy) {
                        dialog.show();
                    }
                }

            }
        });
    }

    /**
     * The whole string is validated before it is split. After the split, empty pieces are dropped,
     * and the LinkedHashSet removes duplicates while keeping order, so "a,,b,a" becomes [a, b].
     */
    public void setTagForJpush(String lableTag) {

        if (TextUtils.isEmpty(lableTag)) {
            return;
        }
        // 检查 label 的有效性
        if (!ExampleUtil.isValidTagAndAlias(lableTag)) {
            return;
        }
        // ","隔开的多个 转换成 Set
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tag : lableTag.split(",")) {
            if (!TextUtils.isEmpty(tag)) {
                tagSet.add(tag);
            }
        }
        // The set is handed to mHandler, which makes the JPush call off this worker thread.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * An empty or invalid alias is ignored silently, with no retry.
     */
    public void setAliasForJpush(String alias) {

        if (TextUtils.isEmpty(alias)) {
            return;
        }
        // 检查 alias 的有效性
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Code 0 needs nothing. Code 6002 resends the same alias after 60 s, but only while a network
     * is connected. Other codes are dropped.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
            }
        }

    };

    /**
     * Same retry rule as the alias callback, but it resends the tag set it got back.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {
                case 0:

                    break;

                case 6002:

                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
            }
        }

    };
    /**
     * Each branch sets only one of alias and tags and passes null for the other. The retries from
     * the callbacks above come back here, so registration repeats every 60 s for as long as code
     * 6002 keeps coming back with a network connected.
     */
    private final Handler mHandler = new Handler() {
        @Override public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    try {
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case MSG_SET_TAGS:
                    try {
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("startActivity", e.toString());
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Asks the server for the newest version of this package. An error, a reply with no rows, or a
     * version code not above the installed one all go on to isFirstUse(false).
     */
    private void doCheckVersionThread() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceId", "300010");
        params.put("package_name", Constants.APPPACKAGE);
        String urlParams = JSON.toJSONString(params);
        urlParams = Uri.encode(urlParams);
        String url = com.miravia.appplatform.jiangnan.config.Constants.Api + urlParams;
        RequestUtil.post(url, new JsonCallback<BaseRowsResponse<CheckVersionResult>>() {
            @Override public void onError(Response<BaseRowsResponse<CheckVersionResult>> response) {
                super.onError(response);
                isFirstUse(false);
            }

            @Override public void onSuccess(Response<BaseRowsResponse<CheckVersionResult>> response) {
                BaseRowsResponse<CheckVersionResult> body = response.body();
                if (VerifyUtil.checkRows(body)) {
                    checkVersionResult = body.getDataset().getRows().get(0);
                    new_appVersion = checkVersionResult.getVersion();
                    new_appVersionCode = Integer.parseInt(checkVersionResult.getVersion_code());
                    down_describe = checkVersionResult.getUpdate_describe();
                    downPath = checkVersionResult.getDownpath();
                    // A higher server code opens the update dialog. For example, server 40 against
                    // installed 38 opens it, while 38 against 38 goes on to login.
                    if (new_appVersionCode > appVersionCode) {
                        doUpdateVersion(checkVersionResult.isForceUpdate());
                    } else {
                        isFirstUse(false);
                    }
                } else {
                    isFirstUse(false);
                }
            }
        });
    }

    /**
     * rightAction starts the download. leftAction closes the app when the update is forced, and
     * otherwise logs in through isFirstUse(true), which skips the launch image. No path leads on
     * without one of these choices.
     */
    private void doUpdateVersion(final boolean isForce) {
        String contents = "当前版本V " + appVersion + "，发现新版本V " + new_appVersion + "\n" + down_describe;
        YesOrNODialog dialog = new YesOrNODialog(StartActivity.this, "软件更新", contents, "暂不更新", "立即更新", new DialogActionAbstract() {
            @Override public void rightAction(YesOrNODialog dialog) {
                dialog.dismiss();
                // If the server gave no download path, the dialog just closes and nothing else
                // happens.
                if (downPath != null) {
                    // The progress dialog is created once and reused. When the dialog is shown
                    // again, for example after a failed download, its bar is reset to 0.
                    if (progressDialg == null) {
                        progressDialg = new DIYProgressDialog(StartActivity.this);
                    } else {
                        progressDialg.getProgressBar().setProgress(0);
                    }
                    progressDialg.show();
                    String mDownPath = Constants.DOWNLOADPATH + downPath;
                    // The full URL is the download base plus the path, and the plain path is
                    // passed as the local file name.
                    mXutilDownLoad = new XutilDownLoad(StartActivity.this, mDownPath, downPath, StartActivity.this, true);
                    mXutilDownLoad.downFile();
                }
            }

            @Override public void leftAction(YesOrNODialog dialog) {
                dialog.dismiss();
                if (isForce) {
                    finish();
                } else {
                    isFirstUse(true);
                }
            }
        });
        dialog.show();
    }

    XutilDownLoad mXutilDownLoad = null;
    int progressNum = 0;

    /**
     * Progress is recomputed only once some bytes have arrived, so a zero-byte callback resends
     * the last value. Each update goes to handler as what 555 so the dialog changes on the main
     * thread.
     */
    @Override public void onDownLoading(long total, long current, boolean isUploading) {
        if (current > 0) {
            progressNum = BaseUtil.getLongDownCount(current, total);
        }
        Message message = new Message();
        message.what = 555;
        message.arg1 = progressNum;
        handler.sendMessage(message);
    }

    /**
     * The file saved under its server path is renamed to a fixed APK name and installed. If the
     * file is missing, nothing happens.
     */
    @Override public void onDownSuccess(ResponseInfo<File> responseInfo) {
        File f = new File(Constants.APPDOWNPATH + downPath);
        if (f.exists()) {
            File to = new File(Constants.APPDOWNPATH + "jnapp.apk");
            f.renameTo(to);
            BaseUtil.installApp(StartActivity.this, Constants.APPDOWNPATH + "jnapp.apk");
        }
    }

    /**
     * Closes the progress dialog and shows the update dialog again with the same force flag, so
     * the user can retry or decline.
     */
    @Override public void onDownFailure(HttpException error, String msg) {
        progressDialg.dismiss();
        ToastCoustom.show("下载失败");
        doUpdateVersion(checkVersionResult.isForceUpdate());
    }

    @Override public void onDownStart() {

    }

    @Override public void onDownCancelled() {

    }

    /**
     * Runs only when the installed versionCode is 38. On the first such launch the flag is set
     * false and the subscription table is dropped, so the drop happens once per install.
     */
    private void isUpdate() {
        SharedPreferences mSharedPreferences = getSharedPreferences("com.miravia.appplatform.jiangnan" + "isUpda", MODE_PRIVATE);
        Constants.isUpda = mSharedPreferences.getBoolean("isUpda", true);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (appVersionCode == 38 && Constants.isUpda) {
            editor.putBoolean("isUpda", false);
            editor.commit();
            mLocalConnector.drop(SubscriptionNumEntity.class);
        }
    }

    /**
     * Set in onDestroy and checked before the login-failure dialog is shown.
     */
    boolean isActivityDestroy = false;

    @Override protected void onDestroy() {
        super.onDestroy();
        isActivityDestroy = true;
        // Stops a countdown still running, so login is not called after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }

    }

    DIYProgressDialog progressDialg;

    /**
     * <p>
     * 扩大View的触摸和点击响应范围,最大不超过其父View范围
     * </p>
     *
     * @param top    需要扩大的上边距，px
     * @param bottom 需要扩大的下边距，px
     * @param left   需要扩大的左边距，px
     * @param right  需要扩大的右边距，px
     */

    public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            // This runs as a post on the parent, after layout, so getHitRect returns real bounds.
            // Example: a hit rect of (100,50)-(160,80) grown by 36 on each side becomes
            // (64,14)-(196,116), in the parent's coordinates.
            @Override public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // A parent holds only one TouchDelegate, so this replaces any earlier one, and
                // touches outside the parent's own area never reach it.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
