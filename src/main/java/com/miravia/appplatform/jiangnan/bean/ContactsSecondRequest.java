/*
 * Adds a single deptid to BaseRequest, given through either the one-argument constructor or
 * setDeptid. The empty constructor leaves it null.
 */
package com.miravia.appplatform.jiangnan.bean;

public class ContactsSecondRequest extends BaseRequest {

    public ContactsSecondRequest() {
    }

    public ContactsSecondRequest(String deptid) {
        this.deptid = deptid;
    }

    private String deptid;

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }
}
