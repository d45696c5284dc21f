/*
 * Bean for the DeskTopAppEntity table, the widest of these entities. Besides the userid, appcode,
 * appid and weburl it shares with DeleteAppEntity, and the status it shares with AppInfoEntity, it
 * holds display and install data: app name, package name, image id, file id, type, category type
 * and a necessity flag. Every annotated column is a String, including the ones that read as flags
 * or ids, so comparisons must use string equality, not numbers. The int id carries no column
 * annotation, and accessors copy values without checks.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 首页应用 (status "1" shown)
 */
@Table(name = "DeskTopAppEntity")
public class DeskTopAppEntity {
    private int id;
    @Column(column = "userid")
    private String userid;
    @Column(column = "appcode")
    private String appcode;
    @Column(column = "appid")
    private String appid;
    @Column(column = "appname")
    private String appname;
    /**
     * Field and column are both package_name. If this value is passed to BaseUtil.isAppInstalled,
     * a null or empty name gives false, so such a row reads as not installed.
     */
    @Column(column = "package_name")
    private String package_name;
    @Column(column = "imgid")
    private String imgid;
    /**
     * A String flag, not a boolean; compare it with equals, since == on Strings tests identity.
     */
    @Column(column = "is_necessary")
    private String is_necessary;
    @Column(column = "type")
    private String type;
    @Column(column = "file_id")
    private String file_id;
    @Column(column = "category_type")
    private String category_type;
    @Column(column = "weburl")
    private String weburl;
    @Column(column = "status")
    private String status;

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

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getIs_necessary() {
        return is_necessary;
    }

    public void setIs_necessary(String is_necessary) {
        this.is_necessary = is_necessary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
