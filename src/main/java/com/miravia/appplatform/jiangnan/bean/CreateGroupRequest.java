/*
 * Carries a group creation on top of BaseRequest: the creating user's id, the user ids to include,
 * a group name and a describe text.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.util.List;

/**
 * @类描述：创建群请求bean
 */
public class CreateGroupRequest extends BaseRequest {
    private String fromuserid;
    private List<String> userids;
    private String groupname;
    private String describe;

    public String getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(String fromuserid) {
        this.fromuserid = fromuserid;
    }

    public List<String> getUserids() {
        return userids;
    }

    /**
     * Stores the list reference as passed, so later changes the caller makes to that list also
     * change this request's userids.
     */
    public void setUserids(List<String> userids) {
        this.userids = userids;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
