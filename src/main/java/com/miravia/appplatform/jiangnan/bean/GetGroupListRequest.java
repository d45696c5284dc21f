package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：群列表请求bean
 */
public class GetGroupListRequest extends BaseRequest {
}
