package com.miravia.appplatform.jiangnan.bean;

/**
 * 获取授权码(100018)
 */
public class GetAuthcodeRequest extends BaseRequest {
}
