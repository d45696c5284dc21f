/*
 * A list entry with only a time and comment text, both strings that stay null until set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 点赞/评论列表(300014)
 */
public class GetAgreeListResult {
    private String time;
    private String comments;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

}
