/*
 * Generic envelope for one reply: a string code, a msg, and a dataset payload of type T that the
 * getter returns without casting. All three start null until set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 通用接口响应实体
 */
public class BaseResponse<T> {
    private String code;

    private T dataset;

    private String msg;

    public BaseResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getDataset() {
        return dataset;
    }

    public void setDataset(T dataset) {
        this.dataset = dataset;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
