/*
 * Bean for the IsJoinDefaultGroup table holding only a userid beside the unannotated int id. A row
 * therefore carries no data beyond which user it names.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 是否已加入默认群组
 */
@Table(name = "IsJoinDefaultGroup")
public class IsJoinDefaultGroup {
    private int id;
    @Column(column = "userid")
    private String userid;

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

}
