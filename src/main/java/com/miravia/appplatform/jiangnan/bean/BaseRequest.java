/*
 * Base for the request beans; each subclass inherits only this user name, which is null until set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 请求参数基类
 */
public class BaseRequest {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
