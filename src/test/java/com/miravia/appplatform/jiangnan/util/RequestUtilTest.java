package com.miravia.appplatform.jiangnan.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** A login request (100001) through RequestUtil and JsonCallback, as the start screen sends it, to a server that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {
    static {
        TestBackend.start();
    }

    private final AtomicReference<BaseRowsResponse<LoginResult>> body = new AtomicReference<>();
    private final AtomicReference<Throwable> error = new AtomicReference<>();

    private void login(String base, String mobile, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", "100001");
        params.put("mobile", mobile);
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
        login("http://127.0.0.1:1/jnapp/service/", "13800000001", "123456");
        TestBackend.waitFor(() -> error.get() != null);
        assertEquals(null, body.get());
    }
}
