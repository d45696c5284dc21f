package com.miravia.appplatform.jiangnan.bean;

/**
 * 取消订阅
 */
public class UnSubRequest extends BaseRequest {
}
