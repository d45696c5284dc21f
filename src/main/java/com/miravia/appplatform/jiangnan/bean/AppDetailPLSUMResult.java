/*
 * Holds a rating summary as five strings: avescore, csum, and the goodsum, midsum and badsum
 * values. It is filled either through the five-argument constructor, whose parameters follow the
 * field order, or through setters after the empty constructor. Nothing here ties goodsum, midsum
 * and badsum to csum, so any relation between them is not enforced.
 */
package com.miravia.appplatform.jiangnan.bean;

public class AppDetailPLSUMResult {
    private String avescore;
    private String csum;
    private String goodsum;
    private String midsum;
    private String badsum;

    public AppDetailPLSUMResult(String avescore, String csum, String goodsum,
                                String midsum, String badsum) {
        this.avescore = avescore;
        this.csum = csum;
        this.goodsum = goodsum;
        this.midsum = midsum;
        this.badsum = badsum;
    }

    public AppDetailPLSUMResult() {
    }

    public String getAvescore() {
        return avescore;
    }

    public void setAvescore(String avescore) {
        this.avescore = avescore;
    }

    public String getCsum() {
        return csum;
    }

    public void setCsum(String csum) {
        this.csum = csum;
    }

    public String getGoodsum() {
        return goodsum;
    }

    public void setGoodsum(String goodsum) {
        this.goodsum = goodsum;
    }

    public String getMidsum() {
        return midsum;
    }

    public void setMidsum(String midsum) {
        this.midsum = midsum;
    }

    public String getBadsum() {
        return badsum;
    }

    public void setBadsum(String badsum) {
        this.badsum = badsum;
    }
}
