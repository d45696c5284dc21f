package com.miravia.appplatform.jiangnan.bean;

/**
 * 获取积分和余额
 */
public class RecordDownRequest extends BaseRequest {
}
