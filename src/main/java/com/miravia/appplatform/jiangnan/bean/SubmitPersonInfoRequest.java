/*
 * A BaseRequest subclass carrying nickname, mobile, identifycode, idnum and head_id for a
 * personal-info submit, built either empty with setters or through the five-argument constructor.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 提交教师个人信息
 */
public class SubmitPersonInfoRequest extends BaseRequest {
//   昵称
    private String nickname;
//    手机号码
    private String mobile;
    /**
     * Stored and returned unchanged; nothing in this class checks it against mobile.
     */
    private String identifycode;
//    身份证
    private String idnum;
//    头像id
    private String head_id;

    public SubmitPersonInfoRequest() {
    }

    /**
     * Parameter order (idnum, head_id, mobile, identifycode, nickname) differs from field order,
     * and all five are Strings, so a call with arguments in the wrong order still compiles.
     */
    public SubmitPersonInfoRequest(String idnum, String head_id, String mobile, String identifycode, String nickname) {
        this.idnum = idnum;
        this.head_id = head_id;
        this.mobile = mobile;
        this.identifycode = identifycode;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdentifycode() {
        return identifycode;
    }

    public void setIdentifycode(String identifycode) {
        this.identifycode = identifycode;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getHead_id() {
        return head_id;
    }

    public void setHead_id(String head_id) {
        this.head_id = head_id;
    }
}
