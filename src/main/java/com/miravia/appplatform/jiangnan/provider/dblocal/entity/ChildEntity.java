/*
 * Bean for the ChildEntity table with a name, an emial string and a boolean isok, each stored
 * under the column its annotation names, plus an unannotated int id.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * test table
 */
@Table(name = "ChildEntity")
public class ChildEntity {
    private int id;
    @Column(column = "name")
    private String name;
    @Column(column = "emial")
    private String emial;
    /**
     * A Java boolean; SQLite has no native boolean type, so the mapping layer chooses how this is
     * stored.
     */
    @Column(column = "isok")
    private boolean isok;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmial() {
        return emial;
    }

    public void setEmial(String emial) {
        this.emial = emial;
    }

    public boolean isIsok() {
        return isok;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

}
