/*
 * Bean for the DeleteAppEntity table: userid, appcode, appid and weburl strings stored under
 * same-named columns, plus an unannotated int id. These four columns also exist in
 * DeskTopAppEntity with the same names and types, so a desktop row's values can be copied across
 * field by field. Accessors copy values without checks.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 从首页删除的应用
 */
@Table(name = "DeleteAppEntity")
public class DeleteAppEntity {
    private int id;
    @Column(column = "userid")
    private String userid;
    @Column(column = "appcode")
    private String appcode;
    @Column(column = "appid")
    private String appid;
    @Column(column = "weburl")
    private String weburl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

}
