/*
 * Runs app downloads through one HttpUtils and keeps each task both in an in-memory list and in
 * download.db. The constructor loads every row not yet marked SUCCESS. New and resumed tasks are
 * set to WAITING, saved, then started, and each start wraps the caller's callback in
 * ManagerCallBack. ManagerCallBack saves the state on every event before passing the event on. A
 * task that succeeds leaves the list, but its row stays in the database.
 */
package com.miravia.appplatform.jiangnan.download.xutils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: the download list (unfinished tasks), each task saved in this manager's own database.
 */
public class DownloadManager {
    private final List<DownloadInfo> downloadInfoList;
    private final DbUtils db;
    private final HttpUtils http = new HttpUtils();

    /**
     * Package-private, so instances are made only within this package.
     */
    DownloadManager(Context context) {
        db = DbUtils.create(context, "download.db");
        List<DownloadInfo> list = null;
        try {
            // Finished rows stay in the database but are left out, so the list starts with
            // unfinished tasks only.
            list = db.findAll(Selector.from(DownloadInfo.class).where("state", "!=", HttpHandler.State.SUCCESS.value()));
            // tasks of an earlier run are no longer loading
            for (DownloadInfo info : list) {
                // These state changes exist only in memory; the rows keep their old state until
                // the task is saved again.
                if (info.getState() != HttpHandler.State.FAILURE) info.setState(HttpHandler.State.CANCELLED);
            }
        } catch (DbException e) {
            // On a database error, list stays null and the fallback below yields an empty list.
            e.printStackTrace();
        }
        downloadInfoList = list == null ? new ArrayList<DownloadInfo>() : list;
    }

    public DbUtils getDb() {
        return db;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the manager's list.
     */
    public List<DownloadInfo> getDownloadInfoList() {
        return downloadInfoList;
    }

    /**
     * If the first save throws DbException, the task is neither added to the list nor started.
     */
    public void addNewDownload(String url, String appname, String target, String fileID, String appurl,
                               String packageName, String appcode, RequestCallBack<File> callback) throws DbException {
        DownloadInfo info = new DownloadInfo().set(url, appname, target, fileID, appurl, packageName, appcode);
        info.setState(HttpHandler.State.WAITING);
        // saveBindingId writes the row and sets the generated id on info, so later saveOrUpdate
        // calls update this same row.
        db.saveBindingId(info);
        downloadInfoList.add(info);
        // The new handler is stored on info, replacing any earlier one.
        start(info, callback);
    }

    /**
     * Sets WAITING and saves it before restarting; start always enables resume, so xUtils
     * continues from the partial file at the save path.
     */
    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        info.setState(HttpHandler.State.WAITING);
        db.saveOrUpdate(info);
        start(info, callback);
    }

    /**
     * Sets and saves CANCELLED itself as well, which also covers a task with no handler, such as
     * one reloaded at start-up.
     */
    public void stopDownload(DownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        info.setState(HttpHandler.State.CANCELLED);
        db.saveOrUpdate(info);
    }

    /**
     * index must be a valid list position, or get throws IndexOutOfBoundsException. The task is
     * stopped before it leaves the list and its row is deleted. The downloaded file is not touched
     * here.
     */
    public void removeDownload(int index) throws DbException {
        DownloadInfo info = downloadInfoList.get(index);
        stopDownload(info);
        downloadInfoList.remove(info);
        db.delete(info);
    }

    /** Takes a finished task off the list; its row stays for the finished list. */
    public void removeDownloadFormList(DownloadInfo info) throws DbException {
        downloadInfoList.remove(info);
    }

    /**
     * Makes the same state change and save as ManagerCallBack.onSuccess, but leaves the list
     * unchanged.
     */
    public void successState(DownloadInfo info) throws DbException {
        info.setState(HttpHandler.State.SUCCESS);
        db.saveOrUpdate(info);
    }

    /**
     * Always asks xUtils to resume, and keeps the returned handler on info so stopDownload can
     * cancel it.
     */
    private void start(DownloadInfo info, RequestCallBack<File> callback) {
        info.setHandler(http.download(info.getDownloadUrl(), info.getFileSavePath(), true, new ManagerCallBack(info, callback)));
    }

    /** Keeps the task's row up to date, then hands on to the screen's callback. */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo info;
        /**
         * Can be swapped with setBaseCallBack while the download runs, and may be null; in that
         * case events are only saved.
         */
        private RequestCallBack<File> baseCallBack;

        ManagerCallBack(DownloadInfo info, RequestCallBack<File> baseCallBack) {
            this.info = info;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public void setUserTag(Object userTag) {
            // Passes the tag on to the wrapped callback; with no wrapped callback, the tag is
            // dropped.
            if (baseCallBack != null) baseCallBack.setUserTag(userTag);
        }

        /**
         * Sets the state and saves the whole row; a database error is printed and ignored, so the
         * wrapped callback is still called.
         */
        private void save(HttpHandler.State state) {
            info.setState(state);
            try {
                db.saveOrUpdate(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            save(HttpHandler.State.STARTED);
            if (baseCallBack != null) baseCallBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Length and progress are set before save, so each progress event writes the latest
            // byte counts; this means one database write per progress event.
            info.setFileLength(total);
            info.setProgress(current);
            save(HttpHandler.State.LOADING);
            if (baseCallBack != null) baseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onCancelled() {
            save(HttpHandler.State.CANCELLED);
            if (baseCallBack != null) baseCallBack.onCancelled();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // The row is saved as SUCCESS first, then the task leaves the list, and only then is
            // the wrapped callback told, so it already sees the list without this task.
            save(HttpHandler.State.SUCCESS);
            downloadInfoList.remove(info);
            if (baseCallBack != null) baseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
            // FAILURE is the one unfinished state the constructor leaves as it is, so a failed
            // task still shows as failed after a restart.
            save(HttpHandler.State.FAILURE);
            if (baseCallBack != null) baseCallBack.onFailure(error, msg);
        }
    }
}
