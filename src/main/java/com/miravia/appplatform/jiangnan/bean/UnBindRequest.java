/*
 * A BaseRequest subclass carrying e_account, id, e_password and password for an unbind call,
 * filled by the four-argument constructor or by setters after the empty one.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 班级社保卡解绑
 */
public class UnBindRequest extends BaseRequest {
    // e_account
    private String e_account;
    // 身份证号 id
    private String id;
    // 被绑定人密码e_password
    private String e_password;
    // 被绑定人密码password加密
    private String password;

    /**
     * Arguments map to e_account, id, e_password and password in that order; both password fields
     * are stored exactly as given, so any encryption of password must happen before this call.
     */
    public UnBindRequest(String e_account, String id, String e_password, String password) {
        this.e_account = e_account;
        this.id = id;
        this.e_password = e_password;
        this.password = password;
    }

    public UnBindRequest() {
    }

    public String getE_account() {
        return e_account;
    }

    public void setE_account(String e_account) {
        this.e_account = e_account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getE_password() {
        return e_password;
    }

    public void setE_password(String e_password) {
        this.e_password = e_password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
