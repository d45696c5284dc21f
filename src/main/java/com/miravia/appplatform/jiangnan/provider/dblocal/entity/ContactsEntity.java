/*
 * Bean for the ContactsEntity table pairing a cid string with a userid string, plus an unannotated
 * int id. No unique constraint is declared here, so the same pair can be stored on several rows.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 联系人
 */
@Table(name = "ContactsEntity")
public class ContactsEntity {
    private int id;
    @Column(column = "cid")
    private String cid;
    @Column(column = "userid")
    private String userid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
