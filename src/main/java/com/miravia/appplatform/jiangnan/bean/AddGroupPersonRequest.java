/*
 * Carries the values of a request that adds members to a group, on top of what BaseRequest
 * carries: the requesting username, the group name and id, the main member's name and user id, the
 * member user ids and a description. Only the implicit no-argument constructor exists, so callers
 * set each field through its setter, and unset fields stay null.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：添加群成员请求bean
 */
public class AddGroupPersonRequest extends BaseRequest {
    private String username;
    private String groupname;
    private String main_name;
    private String groupid;
    private String main_userid;
    /**
     * Held as one string rather than a list, so several member ids, if sent, must share this
     * single value.
     */
    private String members_userid;
    private String description;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getMain_name() {
        return main_name;
    }

    public void setMain_name(String main_name) {
        this.main_name = main_name;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getMain_userid() {
        return main_userid;
    }

    public void setMain_userid(String main_userid) {
        this.main_userid = main_userid;
    }

    public String getMembers_userid() {
        return members_userid;
    }

    public void setMembers_userid(String members_userid) {
        this.members_userid = members_userid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
