/*
 * Pairs a banner image id with the id of the webview URL it leads to. Both are strings, set
 * through setters after default construction.
 */
package com.miravia.appplatform.jiangnan.bean;

public class BannerBean {
    /*
     * "bannerImgUrlId":""
				"webviewUrlId":""
     *
     * */
    private String bannerImgUrlId;
    private String webviewUrlId;

    public String getBannerImgUrlId() {
        return bannerImgUrlId;
    }

    public void setBannerImgUrlId(String bannerImgUrlId) {
        this.bannerImgUrlId = bannerImgUrlId;
    }

    public String getWebviewUrlId() {
        return webviewUrlId;
    }

    public void setWebviewUrlId(String webviewUrlId) {
        this.webviewUrlId = webviewUrlId;
    }
}
