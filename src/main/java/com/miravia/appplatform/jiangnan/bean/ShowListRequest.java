/*
 * A BaseRequest subclass carrying showlist and hidelist, each a single String rather than a Java
 * array, so the caller must encode the appcode arrays as text.
 */
package com.miravia.appplatform.jiangnan.bean;

public class ShowListRequest extends  BaseRequest {
    //需要展示的列表，格式为appcode数组
    String showlist;
    //需要隐藏的列表 格式为appcode数组
    String hidelist;

    public String getShowlist() {
        return showlist;
    }

    public void setShowlist(String showlist) {
        this.showlist = showlist;
    }

    public String getHidelist() {
        return hidelist;
    }

    public void setHidelist(String hidelist) {
        this.hidelist = hidelist;
    }
}
