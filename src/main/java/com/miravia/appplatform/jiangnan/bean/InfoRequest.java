/*
 * A BaseRequest subclass that adds only e_account; either pass it to the one-argument constructor
 * or build the request empty and call setE_account.
 */
package com.miravia.appplatform.jiangnan.bean;

public class InfoRequest extends BaseRequest {
    //教师id(设置不为空)
    private String e_account;

    public InfoRequest(String e_account) {
        this.e_account = e_account;
    }
    public InfoRequest( ) {

    }
    public String getE_account() {
        return e_account;
    }

    public void setE_account(String e_account) {
        this.e_account = e_account;
    }
}
