/*
 * A BaseRequest subclass whose only added field is platform; the sole constructor requires it, so
 * the request cannot be built without one.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 教育云桌面应用列表请求
 */
public class MainAppRequest extends  BaseRequest{
    //平台标识 i:IOS, ANDROID
    String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public MainAppRequest(String platform) {
        this.platform = platform;
    }

}
