/*
 * Adds only an e_account string to BaseRequest, set through setE_account.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：宿舍电费请求bean
 */
public class ElectricRequest extends BaseRequest{
    private  String e_account;

    public String getE_account() {
        return e_account;
    }

    public void setE_account(String e_account) {
        this.e_account = e_account;
    }
}
