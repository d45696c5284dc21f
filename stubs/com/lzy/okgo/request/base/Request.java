/* Stand-in for OkGo 3 (com.lzy.okgo) Request: params and client of one request; execute() sends it through OkHttp and
 * hands the converted result to the callback on the main thread (onSuccess or onError, then onFinish). */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private OkHttpClient client;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        // A null key or value is stored as given here; OkGo's HttpParams ignores such a pair.
        if (values == null || isReplace.length == 0 || isReplace[0]) params.put(key, values = new ArrayList<String>());
        values.add(value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue(), isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    protected abstract okhttp3.Request build(AbsCallback<T> callback);

    /**
     * No onStart is called before sending, unlike OkGo, which calls the callback's onStart first.
     */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            request = build(callback);
        } catch (RuntimeException e) {
            deliver(callback, new Response<T>(null, e, null));
            return;
        }
        // OkGo's global common params and headers are not added here, though OkGo merges them into
        // every request.
        send(client != null ? client : OkGo.getInstance().getOkHttpClient(), request, callback, OkGo.getInstance().getRetryCount());
    }

    private void send(final OkHttpClient c, final okhttp3.Request request, final AbsCallback<T> callback, final int retries) {
        c.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retries > 0 && !call.isCanceled()) send(c, request, callback, retries - 1);
                else deliver(callback, new Response<T>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    deliver(callback, new Response<T>(callback.convertResponse(raw), null, raw));
                } catch (Throwable t) {
                    deliver(callback, new Response<T>(null, t, raw));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static <T> void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
            } finally {
                callback.onFinish();
            }
        });
    }

    protected static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
