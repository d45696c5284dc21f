/*
 * Sends login requests through RequestUtil with a JsonCallback to endpoints that either refuse the
 * connection or return a page instead of JSON, and checks that only onError is reached. It also
 * feeds convertResponse a hand-built response holding a JSON array. Finally it checks that both
 * the string-callback get and the map post report error. Callbacks run on other threads, so their
 * results are collected in holders and polled with waitFor.
 */
package com.miravia.appplatform.jiangnan.util;

import static org.junit.Assert.assertEquals;

import okhttp3.Protocol;
import okhttp3.ResponseBody;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.impl.RequestCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Requests through RequestUtil and JsonCallback (a login, 100001, as the start screen sends it) that fail or get no JSON object back. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    static {
        TestBackend.start();
    }

    /**
     * Set by onSuccess; stays null when the request fails.
     */
    private final AtomicReference<BaseRowsResponse<LoginResult>> body = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();

    private void login(String base, String mobile, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", "100001");
        params.put("mobile", mobile);
        // The password is Des3-encoded, and the parameters are sent as URL-encoded JSON appended
        // to the base url.
        params.put("password", Des3.encode(password));
        RequestUtil.post(base + Uri.encode(JSON.toJSONString(params)), new JsonCallback<BaseRowsResponse<LoginResult>>() {
            @Override
            public void onSuccess(Response<BaseRowsResponse<LoginResult>> response) {
                body.set(response.body());
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        });
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        // Port 1 on localhost has no listener, so the connection is refused.
        login("http://127.0.0.1:1/jnapp/service/", "13800000001", "123456");
        TestBackend.waitFor(() -> error.get() != null);
        assertEquals(null, body.get());
    }

    @Test
    public void pageInPlaceOfJsonReachesOnError() throws Exception {
        // The share path answers with a page, which the JSON conversion cannot read.
        login(Constants.MAIN + "share?", "13800000001", "123456");
        TestBackend.waitFor(() -> error.get() != null);
        assertEquals(null, body.get());
    }

    @Test
    public void jsonArrayIsReadAsTheListType() throws Exception {
        // Built in memory, so no network is involved; the builder requires a request, so one is
        // given.
        okhttp3.Response raw = new okhttp3.Response.Builder().request(new okhttp3.Request.Builder().url(Constants.Api).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "[{\"code\":\"0\",\"msg\":\"成功\"}]")).build();
        // The anonymous subclass keeps the generic List type, which convertResponse uses to read
        // the array.
        List<BaseResponse<String>> list = new JsonCallback<List<BaseResponse<String>>>() {
            @Override
            public void onSuccess(Response<List<BaseResponse<String>>> response) {
            }
        }.convertResponse(raw);
        assertEquals("成功", list.get(0).getMsg());
    }

    @Test
    public void failedGetAndMapPostReachError() {
        // Records the order in which the two callbacks arrive.
        List<String> calls = new ArrayList<>();
        RequestCallBack callback = new RequestCallBack() {
            public void success(String jsonString) {
                calls.add("success");
            }

            public void error(String errStr) {
                calls.add("error");
            }

            public void onFinish() {
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("serviceId", "100001");
        RequestUtil.get("http://127.0.0.1:1/jnapp/service/", callback);
        RequestUtil.post("http://127.0.0.1:1/jnapp/service/", map, callback);
        TestBackend.waitFor(() -> calls.size() == 2);
        // Both requests go to the refused port, so each reaches error and neither reaches success.
        assertEquals(Arrays.asList("error", "error"), calls);
    }
}
