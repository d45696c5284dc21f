package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：添加好友返回bean
 */
public class AddFriendResult {
}
