/*
 * Describes one department entry in a contact list: its id and deptname, the outline and inline
 * values each with an _ext companion, and a fax, all kept as strings. An entry is built in one
 * call through the seven-argument constructor, or empty and then filled through setters.
 */
package com.miravia.appplatform.jiangnan.bean;

public class ContactsSecondListBean {
    private String id;
    private String deptname;
    private String outline;
    private String outline_ext;
    private String inline;
    private String inline_ext;
    private String fax;

    public ContactsSecondListBean() {
    }

    /**
     * Parameters follow the field order: id, deptname, outline, outline_ext, inline, inline_ext,
     * fax. Because all seven are strings, a call that shifts one argument still compiles and
     * silently stores the value in the neighbouring field.
     */
    public ContactsSecondListBean(String id, String deptname, String outline, String outline_ext, String inline, String inline_ext, String fax) {
        this.id = id;
        this.deptname = deptname;
        this.outline = outline;
        this.outline_ext = outline_ext;
        this.inline = inline;
        this.inline_ext = inline_ext;
        this.fax = fax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getOutline_ext() {
        return outline_ext;
    }

    public void setOutline_ext(String outline_ext) {
        this.outline_ext = outline_ext;
    }

    public String getInline() {
        return inline;
    }

    public void setInline(String inline) {
        this.inline = inline;
    }

    public String getInline_ext() {
        return inline_ext;
    }

    public void setInline_ext(String inline_ext) {
        this.inline_ext = inline_ext;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
