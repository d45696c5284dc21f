/*
 * Callback contract for XutilDownLoad, with one method for each stage of a download.
 */
package com.miravia.appplatform.jiangnan.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 下载监听 (XutilDownLoad)
 */
public interface DownListenter<T> {
    void onDownStart();

    /**
     * total and current are byte counts passed straight through from xUtils; isUploading is passed
     * along unchanged.
     */
    void onDownLoading(long total, long current, boolean isUploading);

    void onDownSuccess(ResponseInfo<T> responseInfo);

    void onDownFailure(HttpException error, String msg);

    void onDownCancelled();
}
