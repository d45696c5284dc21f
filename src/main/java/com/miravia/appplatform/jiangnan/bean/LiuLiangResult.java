/*
 * Wraps one shengyu string, set by the one-argument constructor or setShengyu; the empty
 * constructor leaves it null.
 */
package com.miravia.appplatform.jiangnan.bean;

public class LiuLiangResult  {
    public LiuLiangResult() {
    }

    public LiuLiangResult(String shengyu) {
        this.shengyu = shengyu;
    }

    private String shengyu;

    public String getShengyu() {
        return shengyu;
    }

    public void setShengyu(String shengyu) {
        this.shengyu = shengyu;
    }
}
