/*
 * Describes one contact person with four strings: mobile, id, chsname and img_id. The
 * four-argument constructor takes them in that order, while the empty constructor leaves them null
 * for the setters. No field is checked.
 */
package com.miravia.appplatform.jiangnan.bean;

public class ContactsPersonSecondResult {

    private String mobile;
    private String id;
    private String chsname;
    private String img_id;


    public ContactsPersonSecondResult() {
    }

    /**
     * Parameters follow the field order, and because all four are strings, swapping mobile and id
     * at a call site still compiles.
     */
    public ContactsPersonSecondResult(String mobile, String id, String chsname, String img_id) {
        this.mobile = mobile;
        this.id = id;
        this.chsname = chsname;
        this.img_id = img_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChsname() {
        return chsname;
    }

    public void setChsname(String chsname) {
        this.chsname = chsname;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }
}
