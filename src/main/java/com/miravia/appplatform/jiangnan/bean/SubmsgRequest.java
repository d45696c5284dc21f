/*
 * A BaseRequest subclass that adds one first_character filter string, null until
 * setFirst_character is called.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 获取订阅消息列表
 */
public class SubmsgRequest extends BaseRequest {
    // 首字母
    private String first_character;

    public String getFirst_character() {
        return first_character;
    }

    public void setFirst_character(String first_character) {
        this.first_character = first_character;
    }
}
