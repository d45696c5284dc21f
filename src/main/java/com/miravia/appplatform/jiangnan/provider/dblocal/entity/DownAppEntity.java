/*
 * Bean for the DownAppEntity table holding a fileID and a status, both text, plus an unannotated
 * int id. The field and its column share the mixed-case name fileID, and accessors do no checking.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 下载记录
 */
@Table(name = "DownAppEntity")
public class DownAppEntity {
    private int id;
    @Column(column = "fileID")
    private String fileID;
    @Column(column = "status")
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
