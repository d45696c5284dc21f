package com.miravia.appplatform.jiangnan.bean;

/**
 * 修改密码(100002)
 */
public class UpdatePwdRequest extends BaseRequest {
}
