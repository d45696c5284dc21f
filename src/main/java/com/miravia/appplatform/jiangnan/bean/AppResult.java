/*
 * Describes one entry in an app list, with every value kept as a string: names, package, size,
 * download path, web URL, download count, a set of is_ flags, ids, info text, an icon URL and
 * sortLetters. It is Serializable, and since every field is a String, an instance can go through
 * Java serialization as it stands. Only the implicit no-argument constructor exists, so an entry
 * starts with every field null and is filled through setters.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.io.Serializable;

/**
 * @类描述：应用列表返回bean
 */

public class AppResult implements Serializable {
    /**
     * Fields have package-private access, so code in this package may bypass the getters and
     * setters.
     */
    String appName;
    String appPackage;
    String appSize;
    String downpath;
    String type;
    String weburl;
    String open_time;
    String downNum;
    /**
     * The is_ flags and isshow_num are strings, not booleans or ints, so callers must compare them
     * against the exact string the data holds.
     */
    String is_necessary;
    String category_type;
    String is_new;
    String is_show;
    String user_id;
    String appid;
    String appInfo;
    String isshow_num;
    String is_accept;//是否可添加到首页
    String app_code;

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Declared between the accessors, but it is an ordinary instance field like the others. None
     * of these fields has an initializer, so its position changes nothing.
     */
    String appIconUrl;

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getIs_necessary() {
        return is_necessary;
    }

    public void setIs_necessary(String is_necessary) {
        this.is_necessary = is_necessary;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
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

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getIsshow_num() {
        return isshow_num;
    }

    public void setIsshow_num(String isshow_num) {
        this.isshow_num = isshow_num;
    }


    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public String getApp_code() {
        return app_code;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    /**
     * Starts null like every field here and changes only through setSortLetters or direct package
     * access, so a comparator that sorts on it should allow for null.
     */
    String sortLetters; //显示数据拼音的首字母


    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
