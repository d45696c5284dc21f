/*
 * Starts one file download with xUtils HttpUtils and forwards each request callback to a
 * DownListenter. The constructor only stores the url, file name, listener and resume flag, and
 * downFile starts the request. Each call to downFile creates a new HttpUtils and a new request.
 * The handler that download returns is not kept.
 */
package com.miravia.appplatform.jiangnan.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.miravia.appplatform.jiangnan.config.Constants;

import java.io.File;

/**
 * 下载文件: url into Constants.APPDOWNPATH + fileName, reported to the listener on the main thread.
 */
public class XutilDownLoad {
    private final String url;
    private final String fileName;
    private final DownListenter<File> listener;
    private final boolean autoResume;

    public XutilDownLoad(Context context, String url, String fileName, DownListenter<File> listener, boolean autoResume) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        // Passed to HttpUtils.download as its resume flag; when true, xUtils continues a partial
        // file already at the target path.
        this.autoResume = autoResume;
    }

    public void downFile() {
        // The target is plain concatenation, so APPDOWNPATH must be set before this call; if it is
        // still null, the path begins with the text "null".
        new HttpUtils().download(url, Constants.APPDOWNPATH + fileName, autoResume, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                // Each override forwards its arguments to the listener unchanged; none of them
                // checks for null, so the listener must not be null.
                listener.onDownStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                listener.onDownLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                listener.onDownSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onDownFailure(error, msg);
            }

            @Override
            public void onCancelled() {
                listener.onDownCancelled();
            }
        });
    }
}
