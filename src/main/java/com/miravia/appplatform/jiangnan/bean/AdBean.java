/*
 * Holds the four string values for one advertisement entry: a webview URL id, a logo id, a title
 * and a description. An instance is built either in one call through the four-argument constructor
 * or empty and then filled through the setters. Nothing is validated, so any field may stay null.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：广告Bean实体类
 */
public class AdBean {
    /*
     *    "webviewUrlId":""
				"logoid":""
				"title":""
				"description":""
     *
     * */
    private String webviewUrlId;
    private String logoid;
    private String title;
    private String description;

    /**
     * Stores each argument as given, so passing null leaves that field null.
     */
    public AdBean(String webviewUrlId, String logoid, String title, String description) {
        this.webviewUrlId = webviewUrlId;
        this.logoid = logoid;
        this.title = title;
        this.description = description;
    }

    public AdBean() {
    }

    public String getWebviewUrlId() {
        return webviewUrlId;
    }

    public void setWebviewUrlId(String webviewUrlId) {
        this.webviewUrlId = webviewUrlId;
    }

    public String getLogoid() {
        return logoid;
    }

    public void setLogoid(String logoid) {
        this.logoid = logoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
