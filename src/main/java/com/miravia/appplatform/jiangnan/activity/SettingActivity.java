/*
 * Personal settings screen offering profile completion, password change, mobile number change,
 * card binding rows and logout. initView wires the rows and title bar to onClick once. onResume
 * reloads the login cache each time, and setView shows or hides rows from its isbind and user_type
 * values. onClick sends each row to its activity or to an informational dialog. Logout, once
 * confirmed in a dialog, blanks the cached credentials, clears the application's login result,
 * resets JPush tags, wipes WebView cookies and cache files, signs off analytics and calls the
 * application's exit.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

// 个人设置界面

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout title_finish;
    TextView tv_title_logo;
    TextView title_add;
    private LoginCache cache;
    /**
     * Starts empty; in this class it is only passed to JPush setTags during logout.
     */
    Set set = new HashSet();
    RelativeLayout wd_rl_bindcard;
    RelativeLayout wd_rl_unbind;
    RelativeLayout wd_rl_ggsjhm;
    RelativeLayout wd_rl_exit; //退出登录
    RelativeLayout wd_rl_wsgrxx,//完善个人信息
            wd_rl_xgmm;//修改密码
    LoadingDialog loadingDialog;

    /**
     * 极光推送标签设置回调(注销推送)
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        // Only result code 0 is logged; any other code is dropped.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("Tonbuc", logs);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreate, so the rows reflect the cache as
        // it stands whenever the screen returns to the foreground.
        cache = BaseUtil.getLoginCached(this);
        setView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, "提交中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        wd_rl_wsgrxx = (RelativeLayout) findViewById(R.id.wd_rl_wsgrxx);
        wd_rl_wsgrxx.setOnClickListener(this);
        wd_rl_xgmm = (RelativeLayout) findViewById(R.id.wd_rl_xgmm);
        wd_rl_xgmm.setOnClickListener(this);

        wd_rl_ggsjhm = (RelativeLayout) findViewById(R.id.wd_rl_ggsjhm);
        wd_rl_ggsjhm.setOnClickListener(this);
        wd_rl_bindcard = (RelativeLayout) findViewById(R.id.wd_rl_bindcard);
        wd_rl_bindcard.setOnClickListener(this);
        wd_rl_unbind = (RelativeLayout) findViewById(R.id.wd_rl_unbind);
        wd_rl_unbind.setOnClickListener(this);
        wd_rl_exit = (RelativeLayout) findViewById(R.id.wd_rl_exit);
        wd_rl_exit.setOnClickListener(this);

        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        tv_title_logo.setText("个人设置");
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        title_finish.setOnClickListener(this);
        title_add = (TextView) findViewById(R.id.title_add);
        title_add.setVisibility(View.GONE);

    }

    private void setView() {

        // isbind "1" hides both card rows, and "0" shows only the bind row. Null or any other
        // value leaves their layout visibility untouched. The unbind row is hidden in both handled
        // cases.
        if (cache != null && cache.getIsbind() != null) {
            //判断是否已绑卡
            if (cache.getIsbind().equals("1")) {
                wd_rl_bindcard.setVisibility(View.GONE);
                wd_rl_unbind.setVisibility(View.GONE);
            } else if (cache.getIsbind().equals("0")) {
                wd_rl_bindcard.setVisibility(View.VISIBLE);
                wd_rl_unbind.setVisibility(View.GONE);
            }
        }
        // A null cache or user_type "16" hides the password and mobile rows; every other user sees
        // them.
        if(cache == null || "16".equals(cache.getUser_type())){
            wd_rl_xgmm.setVisibility(View.GONE);
            wd_rl_ggsjhm.setVisibility(View.GONE);
        }else {
            wd_rl_xgmm.setVisibility(View.VISIBLE);
            wd_rl_ggsjhm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        switch (btnId) {
            case R.id.title_finish:
                finish();
                break;
            // After confirmation the steps run in this order: open the login screen, update the
            // cache, null the application login result, reset push tags, clear cookies and cache
            // files, sign off analytics, then call the application exit.
            case R.id.wd_rl_exit:
                new YesOrNODialog(this, "是否退出登录", "", "取消", "确定", new DialogActionAbstract() {

                    @Override
                    public void rightAction(YesOrNODialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, LoginActivityNew.class);
                        startActivity(intent);
                        // Only username and password are blanked before the cache is saved, so its
                        // other fields, account_id among them, stay stored.
                        if (cache != null) {
                            cache.setUsername("");
                            cache.setPassword("");
                            BaseUtil.cacheLoginCache(SettingActivity.this, cache);
                        }
                        mApp.setLoginResult(null);
                        setTagForJpush();
                        SettingActivity.clearCookies(mContext);
                        // Both clearCookies variants run. The static one empties the
                        // CookieManager, and the private one deletes cache files and WebView
                        // databases on disk.
                        SettingActivity.this.clearCookies();
                        MobclickAgent.onProfileSignOff();
                        AppPlatFormApplication.getInstance().exit();
                    }

                    @Override
                    public void leftAction(YesOrNODialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                break;

            // The mobile check comes first, so a user lacking both a mobile and an account id gets
            // the complete-profile prompt, which leads to ImportInfoActivity. With a mobile but no
            // account id the login was by phone, and only a notice is shown.
            case R.id.wd_rl_ggsjhm:
                // 更改手机号码
                String mobile = cache.getMobile();
                if (mobile == null || "".equals(mobile)) {
                    new YesDialog(this, "友情提示", "没有手机号，请完善个人信息", "确定", new YesDialogActionAbstract() {
                        @Override
                        public void action(YesDialog dialog) {
                            dialog.dismiss();
                            Intent regist = new Intent(SettingActivity.this, ImportInfoActivity.class);
                            startActivity(regist);
                        }
                    }).show();
                } else if (cache.getAccount_id() == null || "".equals(cache.getAccount_id())) {
                    new YesDialog(this, "友情提示", "当前使用手机号登录，无法更改手机号", "确定", new YesDialogActionAbstract() {
                        @Override
                        public void action(YesDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    startActivity(new Intent(SettingActivity.this, ChangeMobileActivity.class));
                }
                break;
            case R.id.wd_rl_xgmm:
                // 修改密码
                if (Constants.isELgoin && "1".equals(cache.getIsbind())) {//isELgoin 且已绑卡时才可修改密码
                    startActivity(new Intent(SettingActivity.this, UpdatePwdActivity.class));
                } else {
                    // Also reached when isbind is null, since "1".equals(null) is false.
                    new YesDialog(this, "友情提示", "暂不提供此功能", "确定", new YesDialogActionAbstract() {
                        @Override
                        public void action(YesDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.wd_rl_wsgrxx:
                // 个人信息界面
                startActivity(new Intent(SettingActivity.this, ImportInfoActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 清除webview的cookies
     */
    public static void clearCookies(Context context) {
        // createInstance is called first because older Android releases need a CookieSyncManager
        // instance before CookieManager is used. removeAllCookie then drops the app's WebView
        // cookies.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 清除webview的cooike缓存文件，退出的时候点击
     */
    private void clearCookies() {
        // Only files directly inside the cache directory are deleted. File.delete fails on a
        // non-empty subdirectory, and the final dir.delete succeeds only if everything inside is
        // gone. The deleteDatabase calls then remove four WebView databases by name, returning
        // false without error when one does not exist.
        File dir = getCacheDir().getAbsoluteFile();
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
            dir.delete();
        }
        mContext.deleteDatabase("webviewCookiesChromium.db");
        mContext.deleteDatabase("webviewCookiesChromiumPrivate.db");
        mContext.deleteDatabase("webview.db");
        mContext.deleteDatabase("webview.db-journal");

    }

    /**
     * jpush注销
     */
    private void setTagForJpush() {
        try {
            // Exceptions are swallowed so that a push failure cannot stop the logout sequence that
            // calls this method.
            JPushInterface.setTags(getApplicationContext(), set, mTagsCallback);
        } catch (Exception e) {
            // 忽略设置标签时的异常
        }
    }

}
