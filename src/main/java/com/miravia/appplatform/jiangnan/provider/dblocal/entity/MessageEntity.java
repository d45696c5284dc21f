/*
 * Bean for the MessageEntity table. Each row is one message for a userid, with title, content,
 * contentTitle, a weburl, a msgid, an image id, a created value, read and type codes, and a
 * subscription name and id. Every annotated column, created and the read flag included, is stored
 * as text. Ordering by created is therefore textual and depends on the string format the writer
 * uses. The int id carries no column annotation, and accessors copy values without checks or
 * conversion.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 推送消息: isRead "0" unread / "1" read, mesType "1" notice / "2" subscription
 */
@Table(name = "MessageEntity")
public class MessageEntity {
    private int id;
    @Column(column = "userid")
    private String userid;
    @Column(column = "title")
    private String title;
    @Column(column = "content")
    private String content;
    @Column(column = "weburl")
    private String weburl;
    /**
     * Text, with no unique constraint declared here, so saving the same message twice leaves two
     * rows unless the caller first looks it up by msgid.
     */
    @Column(column = "msgid")
    private String msgid;
    /**
     * Read state is a string code, not a boolean, so counting unread rows means matching the exact
     * string stored.
     */
    @Column(column = "isRead")
    private String isRead;
    @Column(column = "created")
    private String created;
    @Column(column = "mesType")
    private String mesType;
    @Column(column = "dingyueName")
    private String dingyueName;
    @Column(column = "dingyueID")
    private String dingyueID;
    @Column(column = "imgid")
    private String imgid;
    @Column(column = "contentTitle")
    private String contentTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getMesType() {
        return mesType;
    }

    public void setMesType(String mesType) {
        this.mesType = mesType;
    }

    public String getDingyueName() {
        return dingyueName;
    }

    public void setDingyueName(String dingyueName) {
        this.dingyueName = dingyueName;
    }

    public String getDingyueID() {
        return dingyueID;
    }

    public void setDingyueID(String dingyueID) {
        this.dingyueID = dingyueID;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

}
