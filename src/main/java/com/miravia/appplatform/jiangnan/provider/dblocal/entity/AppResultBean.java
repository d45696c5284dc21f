/*
 * Maps one row of the xUtils table AppResultBean to a Java object. Each @Column annotation binds a
 * field to a column with the same name, and DbUtils fills or reads those fields when saving or
 * querying. Every mapped value is held as a String, so the class parses and validates nothing, and
 * callers convert numbers and flags themselves.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** 
* @ClassName: AppResultBean 
* @Description: TODO(app-result 的实体
*/
@Table(name="AppResultBean")
public class AppResultBean {
    private int id;
    @Column(column="appIconUrl")
    private String appIconUrl;
    @Column(column="appid")
    private String appid;
    @Column(column="appName")
    private String appName;
    @Column(column="appPackage")
    private String appPackage;
    /**
     * The size is kept as text, so any ordering done in SQL on this column is lexical: "9" sorts
     * after "10". Parse it to a number before comparing sizes.
     */
    @Column(column="appSize")
    private String appSize;
    @Column(column="downpath")
    private String downpath;
    @Column(column="type")
    private String type;
    @Column(column="weburl")
    private String weburl;
    /**
     * The count is text, not an integer; a value such as "120" must be parsed by the caller, and
     * Integer.parseInt throws on a null or empty value.
     */
    @Column(column="downNum")
    private String downNum;
    @Column(column="category_type")
    private String category_type;
    @Column(column="is_necessary")
    private String is_necessary;
    @Column(column="appInfo")
    private String appInfo;
    @Column(column="isshow_num")
    private String isshow_num;
    @Column(column="is_accept")
    private String is_accept;
    @Column(column="app_code")
    private String app_code;
    /**
     * The user ID is stored on each row, so the same app can appear once per user; nothing here
     * enforces uniqueness across rows.
     */
    @Column(column="user_id")
    private String user_id;
    @Column(column="is_new")
    private String is_new;
    @Column(column="is_show")
    private String is_show;
    /**
     * open_time is an opaque string with no time format applied here, so writers and readers must
     * agree on one.
     */
    @Column(column="open_time")
    private String open_time;
    /**
     * reserve01 and reserve02 are mapped columns that this class gives no meaning; they are
     * written and read as-is.
     */
    @Column(column="reserve01")
    private String reserve01;
    @Column(column="reserve02")
    private String reserve02;
    

	/**
	 * The accessors below only read or assign a field, with no null checks or conversion.
	 */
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
	 public String getOpen_time() {
			return open_time;
		}
		public void setOpen_time(String open_time) {
			this.open_time = open_time;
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
