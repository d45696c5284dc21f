/*
 * Carries the user record that login returns as twenty-three string fields, each with a plain
 * getter and setter and no validation. Most names match LoginCache, with these differences: the
 * user key is id here, not userId. There is no password, orgname or username. deptcode, nickname,
 * home_address, xb and rxnj exist only here. Copying into LoginCache therefore needs explicit
 * field mapping.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 登录(100001)返回的用户信息
 */
public class LoginResult {
    /**
     * Corresponds to LoginCache's userId.
     */
    private String id;
    private String user_type;
    private String deptname;
    private String deptcode;
    private String orgid;
    /**
     * Kept as the raw string; nothing in this class parses it as a date.
     */
    private String lastlogintime;
    private String head_id;
    private String isbind;
    /**
     * Score is text here, as in LoginCache, so arithmetic needs parsing first.
     */
    private String score;
    private String name;
    /**
     * Only this class has a nickname, besides name; LoginCache keeps just name.
     */
    private String nickname;
    private String account_id;
    private String mobile;
    private String bjmc;
    private String zymc;
    private String idnum;
    /**
     * The token fields are plain strings; this class neither checks them nor tracks their expiry.
     */
    private String accessToken;
    private String openid;
    private String authorizationCode;
    /**
     * An ordinary field with a getter and setter, unlike in LoginCache, where the full constructor
     * leaves it out.
     */
    private String zhiboUrl;
    private String home_address;
    private String xb;
    private String rxnj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getHead_id() {
        return head_id;
    }

    public void setHead_id(String head_id) {
        this.head_id = head_id;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBjmc() {
        return bjmc;
    }

    public void setBjmc(String bjmc) {
        this.bjmc = bjmc;
    }

    public String getZymc() {
        return zymc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getZhiboUrl() {
        return zhiboUrl;
    }

    public void setZhiboUrl(String zhiboUrl) {
        this.zhiboUrl = zhiboUrl;
    }

    public String getHome_address() {
        return home_address;
    }

    public void setHome_address(String home_address) {
        this.home_address = home_address;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getRxnj() {
        return rxnj;
    }

    public void setRxnj(String rxnj) {
        this.rxnj = rxnj;
    }

}
