/*
 * Describes one app on the home screen: two identifiers, display data, file and web address, and
 * several flags, all as strings. Because it implements Serializable and every field is a String,
 * an instance can be serialized whole without custom code. The class declares no serialVersionUID,
 * so Java derives one from the class's shape, and adding, removing or renaming a field changes it.
 * Instances written before such a change then no longer read back.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.io.Serializable;

/**
 * 首页应用
 */
public class MainAppResult implements Serializable {
    /**
     * appcode and appid are separate identifiers, and Constants has a separate Bundle key for each
     * (CLICKITEMAPPCODE and CLICKITEMAPPID).
     */
    private String appcode;
    private String appid;
    private String name;
    private String package_name;
    private String imgid;
    /**
     * Flags such as is_necessary and is_accept are strings, not booleans, so checks must compare
     * text.
     */
    private String is_necessary;
    private String type;
    private String weburl;
    private String file_id;
    private String category_type;
    /**
     * This bean spells it opentime, while AppListBean exposes open_time, so the two beans do not
     * share this property name.
     */
    private String opentime;
    /**
     * Constants defines an IS_ACCEPT Bundle key with the same text as this field name.
     */
    private String is_accept;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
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

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

}
