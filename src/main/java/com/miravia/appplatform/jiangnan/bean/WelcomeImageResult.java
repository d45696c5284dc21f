/*
 * Holds the splash image reply: a status string, an id and an image url.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 启动页广告图(300015): status "1" shows the image
 */
public class WelcomeImageResult {
    /**
     * Stays null if the reply has no status, so compare it by calling equals on the literal.
     */
    private String status;
    private String id;
    private String url;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
