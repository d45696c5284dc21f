/*
 * Holds a single authorizationcode string from a reply, which stays null until
 * setAuthorizationcode is called.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：授权码返回bean
 */
public class GetAuthdcodeResult {
    private String authorizationcode;

    public String getAuthorizationcode() {
        return authorizationcode;
    }

    public void setAuthorizationcode(String authorizationcode) {
        this.authorizationcode = authorizationcode;
    }
}
