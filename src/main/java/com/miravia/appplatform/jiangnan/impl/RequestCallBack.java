/*
 * Receives a request's JSON string on success, an error string, and finish.
 */
package com.miravia.appplatform.jiangnan.impl;

public interface RequestCallBack {
    abstract void success(String jsonString);
    abstract void error(String errStr);
    abstract void onFinish();
}
