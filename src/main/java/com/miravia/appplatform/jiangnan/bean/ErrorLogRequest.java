/*
 * Carries an error report on top of BaseRequest: a device_model string and the error_log text.
 * Both are filled together by the two-argument constructor, device model first, or one at a time
 * through setters after the empty constructor.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 类名：错误日志请求BEAN
 */
public class ErrorLogRequest extends BaseRequest {

    private String device_model; //机型及android版本号
    private String error_log;    //错误日志

    public ErrorLogRequest() {
    }

    public ErrorLogRequest(String device_model, String error_log) {
        this.device_model = device_model;
        this.error_log = error_log;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getError_log() {
        return error_log;
    }

    public void setError_log(String error_log) {
        this.error_log = error_log;
    }
}
