package com.miravia.appplatform.jiangnan.bean;

/**
 * 应用列表项: the app row AppResult, read under the names the launcher screens use.
 */
public class AppListBean extends AppResult {

    public String getAppcode() {
        return getApp_code();
    }

    public void setAppcode(String appcode) {
        setApp_code(appcode);
    }

    public String getDownPath() {
        return getDownpath();
    }

    public String getopen_time() {
        return getOpen_time();
    }

    public void setopen_time(String open_time) {
        setOpen_time(open_time);
    }

    // 分类 (bit mask)
    public String getClassifytype() {
        return getCategory_type();
    }
}
