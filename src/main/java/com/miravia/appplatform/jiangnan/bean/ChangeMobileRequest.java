/*
 * Carries a phone-number change on top of BaseRequest: the new number, an identifycode and the
 * account_id it applies to. The three-argument constructor fills them in that order. The empty
 * constructor leaves all three null for the setters to fill.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：手机修改请求bean
 */
public class ChangeMobileRequest extends BaseRequest {
    public ChangeMobileRequest() {
    }

    public ChangeMobileRequest(String newmobile, String identifycode, String account_id) {
        this.newmobile = newmobile;
        this.identifycode = identifycode;
        this.account_id = account_id;
    }

    private String newmobile;
    private String identifycode;
    private String account_id;

    public String getNewmobile() {
        return newmobile;
    }

    public void setNewmobile(String newmobile) {
        this.newmobile = newmobile;
    }

    public String getIdentifycode() {
        return identifycode;
    }

    public void setIdentifycode(String identifycode) {
        this.identifycode = identifycode;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }
}
