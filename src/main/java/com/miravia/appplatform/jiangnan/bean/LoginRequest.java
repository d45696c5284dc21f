/*
 * A BaseRequest subclass carrying mobile, e_account and password for a login call, built either
 * empty and filled by setters or all at once by the three-argument constructor.
 */
package com.miravia.appplatform.jiangnan.bean;

public class LoginRequest extends BaseRequest {
    //教师 手机号码
    private String mobile;
    //教师id(设置不为空)
    private String e_account;
    //    密码
    private String password;

    public LoginRequest() {
    }

    /**
     * Parameter order is mobile, e_account, password; all three are Strings, so swapping the first
     * two still compiles.
     */
    public LoginRequest(String mobile, String e_account, String password) {
        this.mobile = mobile;
        this.e_account = e_account;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
