/*
 * Describes one app's latest release: version name, integer versioncode, download path, package
 * name, icon flag, display name and update notes. It is built empty for setters or all at once by
 * the seven-argument constructor.
 */
package com.miravia.appplatform.jiangnan.bean;

public class UpdateAppListBean {
//    应用最新版本名
    private String version;
//    应用最新版本号
    private int versioncode;
//    安装包下载路径
    private String downpath;
//    应用标识
    private String packagename;
//    应用图标  1:没有  0：有
    private String iconid;
//    App的中文名称
    private String appname;
    //版本更新说明
    private String update_describe;



    public UpdateAppListBean() {
    }

    /**
     * Argument order differs from the accessor order: update_describe comes last here, though its
     * accessors are listed first.
     */
    public UpdateAppListBean(String version, int versioncode, String downpath, String packagename, String iconid, String appname, String update_describe) {
        this.version = version;
        this.versioncode = versioncode;
        this.downpath = downpath;
        this.packagename = packagename;
        this.iconid = iconid;
        this.appname = appname;
        this.update_describe = update_describe;
    }

    public String getUpdate_describe() {
        return update_describe;
    }

    public void setUpdate_describe(String update_describe) {
        this.update_describe = update_describe;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getIconid() {
        return iconid;
    }

    public void setIconid(String iconid) {
        this.iconid = iconid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
