/*
 * A BaseRequest subclass with concern_id and status, both null after the default constructor until
 * set; status is a string code, not a number or enum.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 关注或取消关注
 */
public class SchmsgBindRequest extends BaseRequest {
    // id
    private String concern_id;
    //1:关注 2：取消关注
    private String status;

    public String getConcern_id() {
        return concern_id;
    }

    public void setConcern_id(String concern_id) {
        this.concern_id = concern_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
