/*
 * Static helpers with little shared state. The login cache is a JSON string in a private
 * preferences file. The login-type choice is written both to preferences and to the
 * Constants.isELgoin field. The click guard keeps the last accepted click time in a static field.
 * The other helpers are stateless wrappers over Android system services, display metrics and
 * number formatting.
 */
package com.miravia.appplatform.jiangnan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 工具类: login cache, login type, network, sizes, installed apps, download percent.
 */
public class BaseUtil {
    private static final String LOGIN_CACHE = Constants.APPPACKAGE + "loginCache";
    private static long lastClickTime;

    /** 保存登录信息 */
    public static void cacheLoginCache(Context context, LoginCache cache) {
        // The whole LoginCache is stored as one JSON string under the key cache. commit writes
        // synchronously, blocking the calling thread until the file is saved.
        context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE).edit()
                .putString("cache", JSON.toJSONString(cache)).commit();
    }

    /** 读取登录信息, null when nobody has logged in */
    public static LoginCache getLoginCached(Context context) {
        String json = context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE).getString("cache", null);
        // A missing key gives null rather than an empty LoginCache.
        return json == null ? null : JSON.parseObject(json, LoginCache.class);
    }

    public static void deleteLoginCached(Context context) {
        context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** 登录方式: true = e-account (学号/工号) login, false = mobile login; StartActivity reads it back. */
    public static void choiceLogin_status(Context context, boolean isELogin) {
        SharedPreferences sp = context.getSharedPreferences(Constants.APPPACKAGE + "isELogin", Context.MODE_PRIVATE);
        sp.edit().putBoolean("isELogin", isELogin).commit();
        // Also mirrored into the static Constants field, so code in this process can read the
        // choice without opening preferences.
        Constants.isELgoin = isELogin;
    }

    /** The session credential of this run's login (its access token), null before login. */
    public static String getSessionId() {
        AppPlatFormApplication app = AppPlatFormApplication.getInstance();
        LoginResult result = app == null ? null : app.getLoginResult();
        // The application instance or its login result may be null; either case gives null instead
        // of throwing.
        return result == null ? null : result.getAccessToken();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 防止按钮连续点击 */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the last accepted one returns true and does not move
        // lastClickTime. Clicks at 0, 300 and 600 ms give false, true, false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** 下载百分比 */
    public static int getLongDownCount(long current, long total) {
        // Multiplies before dividing so integer division keeps the percentage: 512 of 2048 gives
        // 25. A total of zero or less gives 0 instead of dividing by zero.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) return size + "B";
        // Thresholds are 1024, 1024² and 1024³. Below 1024 the raw count is shown, otherwise two
        // decimals: 1536 gives 1.50KB.
        if (size < 1048576) return df.format((double) size / 1024) + "KB";
        if (size < 1073741824) return df.format((double) size / 1048576) + "MB";
        return df.format((double) size / 1073741824) + "GB";
    }

    public static int dp2px(float dp, Context context) {
        // Adding 0.5 before the cast rounds positive values to nearest: 3dp at density 1.5 is 4.5
        // + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(dp, context);
    }

    public static int getDeviceDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getstatubarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0 instead
        // of an exception.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Map<String, Object> JsonStrToMap(String json) {
        return JSON.parseObject(json);
    }

    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each value in its original order, so [b, a,
        // b] becomes [b, a].
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installApp(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A start from a context that is not an Activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openApp(Context context, String packageName, String appcode) {
        // getLaunchIntentForPackage returns null for a missing package or one with no launcher
        // activity, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
