/*
 * A BaseRequest subclass carrying a mobile number and a statue code; the only constructor takes
 * both, in that order, and the setters can change them afterwards.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 短信验证码
 */
public class SMRequest extends BaseRequest {
    private String mobile;
    //1:注册 2：忘记密码
    private String statue;

    public SMRequest(String mobile, String statue) {
        this.mobile = mobile;
        this.statue = statue;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatue() {
        return statue;
    }

    public void setStatue(String statue) {
        this.statue = statue;
    }
}
