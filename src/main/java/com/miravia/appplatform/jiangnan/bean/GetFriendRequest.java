package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：获取好友列表请求bean
 */
public class GetFriendRequest extends BaseRequest {
}
