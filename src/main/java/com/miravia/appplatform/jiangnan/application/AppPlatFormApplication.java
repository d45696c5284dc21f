/*
 * Holds the state that screens share during one process run: the instance reachable through
 * getInstance, the activities registered for exit, the login result, the add-or-delete flag and
 * two shared lists. onCreate must run before getInstance is used. It also picks the APK download
 * folder, creates it, and starts the image loader and push service.
 */
package com.miravia.appplatform.jiangnan.application;

import android.app.Activity;
import android.app.Application;

import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用: the open activities, the login result of this run and the home lists the screens share.
 */
public class AppPlatFormApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static AppPlatFormApplication instance;
    private final List<Activity> activityList = new ArrayList<>();
    private LoginResult loginResult;
    // "1" when apps were added to or removed from the home list
    private String isAddOrDelete = "0";
    private final List<AppListBean> appListBean = new ArrayList<>();
    /**
     * Returned as is by getAppDataList; MainFragment clears it and refills it with every app from
     * its latest response.
     */
    private final List<MainAppResult> appDataList = new ArrayList<>();

    public static AppPlatFormApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        // Prefers the app's external files folder and falls back to internal storage when that is
        // unavailable, adding "/download/" in both cases.
        Constants.APPDOWNPATH = (dir != null ? dir : getFilesDir()).getAbsolutePath() + "/download/";
        new File(Constants.APPDOWNPATH).mkdirs();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every activity opened since the start. */
    public void exit() {
        for (Activity activity : activityList) {
            // Activities already finishing are skipped; the list is cleared afterwards so a later
            // exit does not touch the old activities.
            if (!activity.isFinishing()) activity.finish();
        }
        activityList.clear();
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public String getIsAddOrDelete() {
        return isAddOrDelete;
    }

    public void setIsAddOrDelete(String isAddOrDelete) {
        this.isAddOrDelete = isAddOrDelete;
    }

    public List<AppListBean> getAppListBean() {
        return appListBean;
    }

    public List<MainAppResult> getAppDataList() {
        return appDataList;
    }
}
