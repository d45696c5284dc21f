/*
 * Turns an OkGo response body into T with fastjson, taking T from the type argument the concrete
 * subclass binds, and passes failures to a Throwable hook.
 */
package com.miravia.appplatform.jiangnan.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Exception {
        // Needs a subclass that fixes T: new JsonCallback<List<Foo>>(){} gives List<Foo> here, and
        // a raw subclass fails the ParameterizedType cast.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        String json = response.body().string();
        // A body starting with neither brace nor bracket, or any read or parse failure, is
        // thrown, so it reaches onError.
        if (json.startsWith("{") || json.startsWith("[")) return JSON.parseObject(json, type);
        throw new JSONException("not JSON: " + json);
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Throwable throwable = response.getException();
        // Only a non-null exception reaches onError(Throwable), which does nothing unless
        // overridden.
        if (throwable != null) onError(throwable);
    }

    public void onError(Throwable throwable){}
}
