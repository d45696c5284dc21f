package com.miravia.appplatform.jiangnan.bean;

/**
 * 提交评论
 */
public class SubmitPLRequest extends BaseRequest {
}
