/*
 * Carries login credentials on top of BaseRequest: an e_account and a password, filled through the
 * two-argument constructor or the setters.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：e通航登录接口bean
 */
public class ELoginRequest extends BaseRequest {
    private String e_account;
    private String password;

    public ELoginRequest() {
    }

    /**
     * The order is account then password, and since both are strings, a swapped call still
     * compiles.
     */
    public ELoginRequest(String e_account, String password) {
        this.e_account = e_account;
        this.password = password;
    }

    public String getE_account() {
        return e_account;
    }

    public void setE_account(String e_account) {
        this.e_account = e_account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
