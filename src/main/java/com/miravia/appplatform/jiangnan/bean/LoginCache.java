/*
 * Holds the signed-in user's account details and tokens as plain strings. It is filled either
 * through the empty constructor and the setters, or through the full constructor, which sets every
 * field except zhiboUrl. No field is checked, trimmed or converted, so any of them may be null.
 * Several names match LoginResult, but not all of them, so copying from one to the other needs
 * explicit mapping.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 登录缓存 (kept by BaseUtil.cacheLoginCache)
 */
public class LoginCache {
    /**
     * LoginResult calls this value id, so code that copies it between the two beans has to map it
     * by hand.
     */
    private String userId;
    /**
     * Stored exactly as passed in; this class does no encoding or masking of it.
     */
    private String password;
    /**
     * Like every field here it is a String, so type checks must compare text, not numbers.
     */
    private String user_type;
    private String orgname;
    private String orgid;
    /**
     * LoginResult has no username field, only name and nickname, so this one cannot be copied
     * straight from it.
     */
    private String username;
    private String lastlogintime;
    private String head_id;
    private String isbind;
    private String score;
    private String name;
    private String account_id;
    private String mobile;
    private String bjmc;
    private String zymc;
    /**
     * Unlike LoginResult, this class keeps no deptcode next to the department name.
     */
    private String deptname;
    private String idnum;
    /**
     * accessToken, openid and authorizationCode are the last three constructor arguments, in this
     * same order.
     */
    private String accessToken;
    private String openid;
    private String authorizationCode;
    /**
     * The full constructor leaves this one out, so it stays null unless setZhiboUrl is called.
     */
    private String zhiboUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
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

    /**
     * Empty constructor for filling the fields one by one through the setters, and for frameworks
     * that create the object before setting its fields.
     */
    public LoginCache() {
    }

    /**
     * The twenty arguments follow the field order from userId to authorizationCode. All of them
     * are Strings, so swapping two still compiles and silently stores values in the wrong fields.
     * zhiboUrl is not among them.
     */
    public LoginCache(String userId, String password, String user_type, String orgname, String orgid, String username,
                      String lastlogintime, String head_id, String isbind, String score, String name, String account_id,
                      String mobile, String bjmc, String zymc, String deptname, String idnum, String accessToken,
                      String openid, String authorizationCode) {
        this.userId = userId;
        this.password = password;
        this.user_type = user_type;
        this.orgname = orgname;
        this.orgid = orgid;
        this.username = username;
        this.lastlogintime = lastlogintime;
        this.head_id = head_id;
        this.isbind = isbind;
        this.score = score;
        this.name = name;
        this.account_id = account_id;
        this.mobile = mobile;
        this.bjmc = bjmc;
        this.zymc = zymc;
        this.deptname = deptname;
        this.idnum = idnum;
        this.accessToken = accessToken;
        this.openid = openid;
        this.authorizationCode = authorizationCode;
    }

}
