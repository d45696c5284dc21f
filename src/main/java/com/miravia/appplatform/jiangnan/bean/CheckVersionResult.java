/*
 * Adds a version code and a force-update flag to the fields inherited from UpdateAppListBean.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 版本检查(300013)返回: version, downpath and update_describe come from UpdateAppListBean
 */
public class CheckVersionResult extends UpdateAppListBean {
    private String version_code;
    /**
     * This is a primitive boolean, so it reads false unless it is set, and the update then counts
     * as optional.
     */
    private boolean forceUpdate;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

}
