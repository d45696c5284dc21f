/*
 * Describes one download task as a database row: url, save path, progress, length and app details,
 * plus the live HttpHandler. The handler is marked @Transient and so is never stored. Only
 * handler, state, progress and fileLength have setters. The other fields are filled together by
 * the package-private set method, so only code in this package, such as DownloadManager, can build
 * a complete task.
 */
package com.miravia.appplatform.jiangnan.download.xutils;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载任务 (a row of the download manager's database; state is stored as HttpHandler.State's value).
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {
    /**
     * Has no setter; DownloadManager's saveBindingId call writes the generated row id into it.
     */
    private long id;
    /**
     * Null until DownloadManager starts the task, and null for rows reloaded from the database,
     * because it is not stored.
     */
    @Transient
    private HttpHandler<File> handler;
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileSavePath;
    /**
     * progress and fileLength are byte counts set on each loading callback; fileLength stays 0
     * until the first one arrives.
     */
    private long progress;
    private long fileLength;
    private String fileID;
    // icon id
    private String appurl;
    private String appname;
    private String appcode;
    private String appPackageName;

    public long getId() {
        return id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileID() {
        return fileID;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppcode() {
        return appcode;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Fills the fixed fields in one call and returns this, so it chains after new. The order is
     * url, appname, target, fileID, appurl, packageName, appcode, all Strings, so a swapped
     * argument still compiles.
     */
    DownloadInfo set(String url, String appname, String target, String fileID, String appurl, String packageName, String appcode) {
        this.downloadUrl = url;
        this.appname = appname;
        this.fileSavePath = target;
        this.fileID = fileID;
        this.appurl = appurl;
        this.appPackageName = packageName;
        this.appcode = appcode;
        return this;
    }
}
