package com.miravia.appplatform.jiangnan.util;

import com.lzy.okgo.OkGo;

/**
 * The app's entry to the global OkGo settings (client, cache, retries) that RequestUtil's requests use.
 */
public class MyOkGo {
    public static OkGo getInstance() {
        return OkGo.getInstance();
    }
}
