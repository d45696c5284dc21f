/*
 * Maps one row of the AppInfoEntity table to a plain bean through annotation-based mapping. Each
 * @Column field is stored under the column name its annotation gives. Every such field is a
 * String, while the int id carries no column annotation. Getters and setters only copy values,
 * with no checks or conversion, so callers decide what the status and reserve strings hold and
 * must compare them with equals.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户安装到桌面的应用: reserve01 = user id, status "1" in use, reserve02 = open count
 */
@Table(name = "AppInfoEntity")
public class AppInfoEntity {
    private int id;
    @Column(column = "appcode")
    private String appcode;
    @Column(column = "appid")
    private String appid;
    @Column(column = "status")
    private String status;
    @Column(column = "weburl")
    private String weburl;
    @Column(column = "reserve01")
    private String reserve01;
    /**
     * Holds text, so any number kept here has to be parsed and re-formatted by the caller on each
     * change.
     */
    @Column(column = "reserve02")
    private String reserve02;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getReserve01() {
        return reserve01;
    }

    public void setReserve01(String reserve01) {
        this.reserve01 = reserve01;
    }

    public String getReserve02() {
        return reserve02;
    }

    public void setReserve02(String reserve02) {
        this.reserve02 = reserve02;
    }

}
