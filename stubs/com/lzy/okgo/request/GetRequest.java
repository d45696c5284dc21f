/* Stand-in for OkGo 3 (com.lzy.okgo) GetRequest: a GET with the params as query parameters. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * No headers or tag are set here; OkGo's GetRequest adds both to the request it builds.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build(AbsCallback<T> callback) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet())
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        return new okhttp3.Request.Builder().url(b.build()).get().build();
    }
}
