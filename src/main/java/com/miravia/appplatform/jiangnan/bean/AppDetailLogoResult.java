/*
 * Holds the header values for an app's detail page: icon URL, name, downNum, size, csum and
 * avescore. All six are kept as strings and nothing is parsed or checked, so whoever reads a
 * numeric value has to convert it.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：应用详情页面logo返回bean
 */
public class AppDetailLogoResult {
    private String appIconUrl;
    private String appName;
    private String downNum;
    private String appSize;
    private String csum;
    private String avescore;

    /**
     * The parameter order differs from the field order, because appName comes fourth, after
     * downNum and appSize. For example, new AppDetailLogoResult(url, "120", "5MB", "Notes", "8",
     * "4.5") sets downNum to "120" and appName to "Notes".
     */
    public AppDetailLogoResult(String appIconUrl, String downNum, String appSize, String appName,
                               String csum, String avescore) {
        this.appIconUrl = appIconUrl;
        this.downNum = downNum;
        this.appSize = appSize;
        this.appName = appName;
        this.csum = csum;
        this.avescore = avescore;
    }

    public AppDetailLogoResult() {
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCsum() {
        return csum;
    }

    public void setCsum(String csum) {
        this.csum = csum;
    }

    public String getAvescore() {
        return avescore;
    }

    public void setAvescore(String avescore) {
        this.avescore = avescore;
    }
}
