/* Stand-in for xUtils 2 (com.lidroid.xutils) HttpHandler: one download to a file on a worker thread, callbacks on the main thread, cancel and State. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    /** Stored in a database as its value (the ordinal). */
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS;

        public int value() {
            return ordinal();
        }

        public static State valueOf(int value) {
            return values()[value];
        }
    }

    private final String url;
    private final File target;
    private final boolean autoResume;
    private volatile RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (state != State.SUCCESS && state != State.FAILURE) state = State.CANCELLED;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (cancelled) {
            post(() -> callBack.onCancelled());
            return;
        }
        state = State.STARTED;
        post(() -> callBack.onStart());
        HttpURLConnection conn = null;
        try {
            long start = autoResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (start > 0) conn.setRequestProperty("Range", "bytes=" + start + "-");
            int code = conn.getResponseCode();
            if (code >= 300) throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            if (code != HttpURLConnection.HTTP_PARTIAL) start = 0;
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : start + length;
            File dir = target.getParentFile();
            if (dir != null) dir.mkdirs();
            long current = start;
            long last = 0;
            state = State.LOADING;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target, start > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (cancelled) {
                        state = State.CANCELLED;
                        post(() -> callBack.onCancelled());
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    // This stub posts progress at most once every 200 ms, whereas xUtils takes the
                    // interval from the callback's rate, which is 1000 ms unless it is set
                    // otherwise.
                    if (now - last >= 200) {
                        last = now;
                        loading(total, current);
                    }
                }
            }
            loading(total < 0 ? current : total, current);
            state = State.SUCCESS;
            final ResponseInfo<T> info = new ResponseInfo<T>((T) target, code);
            post(() -> callBack.onSuccess(info));
        } catch (HttpException e) {
            fail(e);
        } catch (IOException | RuntimeException e) {
            fail(new HttpException(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void loading(final long total, final long current) {
        post(() -> callBack.onLoading(total, current, false));
    }

    private void fail(final HttpException e) {
        state = cancelled ? State.CANCELLED : State.FAILURE;
        post(() -> {
            if (cancelled) callBack.onCancelled();
            else callBack.onFailure(e, e.getMessage());
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
