/*
 * Holds an upload response: an int code, a message, and the stored file ids as one string.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 文件上传返回: code -1 on failure, ids of the stored files
 */
public class UploadFileResult {
    /**
     * An int that reads 0 when it is never set, a value distinct from the failure code.
     */
    private int code;
    private String msg;
    /**
     * A single string, not a list; if it holds several ids, splitting them is up to the caller.
     */
    private String ids;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

}
