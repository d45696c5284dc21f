/*
 * Describes one subscription entry as ten string fields with plain getters and setters and no
 * checks.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 订阅号(14000015)
 */
public class NewMsgResult {
    private String id;
    private String logo;
    private String introduce;
    private String name;
    /**
     * selected, is_show and is_local are strings, not booleans, so callers must compare their text
     * and allow for null.
     */
    private String selected;
    private String type;
    private String is_show;
    /**
     * A String, not a char; nothing here limits it to one character or stops it from being empty.
     */
    private String first_char;
    /**
     * Kept as given, without parsing or validation.
     */
    private String url;
    private String is_local;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getFirst_char() {
        return first_char;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIs_local() {
        return is_local;
    }

    public void setIs_local(String is_local) {
        this.is_local = is_local;
    }

}
