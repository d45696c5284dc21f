package com.miravia.appplatform.jiangnan.bean;

/**
 * 小组
 */
public class LoginGroupResult {
}
