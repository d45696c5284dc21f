package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：手机号修改返回bean
 */
public class ChangeMobileResult {
}
