/*
 * Bean for the GroupInfoEntity table linking a groupid to a userid with a role and a reserve01
 * marker, all stored as text under same-named columns, plus an unannotated int id. No unique
 * constraint is declared, so one user can sit in the same group on several rows unless callers
 * check first.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 群组: reserve01 "1" system group, role "0" owner
 */
@Table(name = "GroupInfoEntity")
public class GroupInfoEntity {
    private int id;
    @Column(column = "groupid")
    private String groupid;
    @Column(column = "userid")
    private String userid;
    /**
     * A text code, matched by string equality rather than as a number.
     */
    @Column(column = "role")
    private String role;
    @Column(column = "reserve01")
    private String reserve01;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getReserve01() {
        return reserve01;
    }

    public void setReserve01(String reserve01) {
        this.reserve01 = reserve01;
    }

}
