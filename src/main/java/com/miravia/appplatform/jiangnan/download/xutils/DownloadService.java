/*
 * Keeps one DownloadManager for the whole process: the synchronized getter builds it on the first
 * call from the application context, so no Activity is kept alive.
 */
package com.miravia.appplatform.jiangnan.download.xutils;

import android.content.Context;

/**
 * 下载服务: holds the one DownloadManager of the app.
 */
public class DownloadService {
    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context.getApplicationContext());
        }
        return downloadManager;
    }
}
