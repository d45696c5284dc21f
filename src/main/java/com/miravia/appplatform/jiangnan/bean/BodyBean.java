/*
 * Holds one OTPCode string, and CodeResult keeps a list of these as its Body.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：一卡通验证success后的返回bean
 */
public class BodyBean {
    String OTPCode;

    public String getOTPCode() {
        return OTPCode;
    }

    public void setOTPCode(String OTPCode) {
        this.OTPCode = OTPCode;
    }
}
