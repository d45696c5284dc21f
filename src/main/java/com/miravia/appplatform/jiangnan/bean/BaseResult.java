package com.miravia.appplatform.jiangnan.bean;

/**
 * 通用接口响应实体: the same {code, msg, dataset} envelope as BaseResponse.
 */
public class BaseResult<T> extends BaseResponse<T> {
}
