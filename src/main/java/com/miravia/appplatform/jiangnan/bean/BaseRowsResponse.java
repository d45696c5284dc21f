/*
 * Uses the same code and msg envelope as BaseResponse, but the payload is a DataSet<T> rather than
 * a bare T. Its fields are public, so they can be assigned directly as well as through the
 * setters.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 通用接口响应实体
 *
 */
public class BaseRowsResponse<T> {
    public String code;

    public DataSet<T> dataset;

    public String msg;

    public BaseRowsResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataSet<T> getDataset() {
        return dataset;
    }

    public void setDataset(DataSet<T> dataset) {
        this.dataset = dataset;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
