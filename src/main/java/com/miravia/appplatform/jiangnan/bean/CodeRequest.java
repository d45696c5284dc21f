/*
 * Adds only an e_account string to BaseRequest, which stays null until setE_account is called.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：一卡通验证（发送验证码）bean
 */
public class CodeRequest extends BaseRequest{
    String e_account;

    public String getE_account() {
        return e_account;
    }

    public void setE_account(String e_account) {
        this.e_account = e_account;
    }
}
