/*
 * A BaseRequest subclass with friendid and is_access, both null after the default constructor;
 * is_access is a string code, so set text values rather than integers.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 同意添加好友
 */
public class TyAddFriendRequest extends BaseRequest {
    //被添加人id
    private String friendid;
    //0:拒绝 1：同意
    private String is_access;

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }

    public String getIs_access() {
        return is_access;
    }

    public void setIs_access(String is_access) {
        this.is_access = is_access;
    }
}
