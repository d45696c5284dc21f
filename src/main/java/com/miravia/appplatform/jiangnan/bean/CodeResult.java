/*
 * Holds a reply as two lists, Body of BodyBean and Head of HeadBean. Either list stays null until
 * it is set.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.util.List;

/**
 * @类描述：一卡通验证（发送验证码）返回bean
 */
public class CodeResult {
    List<BodyBean> Body;
    List<HeadBean> Head;

    public List<BodyBean> getBody() {
        return Body;
    }

    public void setBody(List<BodyBean> body) {
        Body = body;
    }

    public List<HeadBean> getHead() {
        return Head;
    }

    public void setHead(List<HeadBean> head) {
        Head = head;
    }
}
