/*
 * Holds one app comment as five plain strings (avatar, score, user name, time and text), each with
 * a getter and setter; nothing is checked, so any field stays null until it is set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 应用评论
 */
public class AppDetailPLResult {
    private String useravatar;
    /**
     * The score is text, so a caller that needs a number must parse it and handle null or
     * non-numeric values.
     */
    private String score;
    private String username;
    private String time;
    private String comments;

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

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
