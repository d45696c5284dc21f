/* Stand-in for Umeng share (com.umeng.socialize): the share targets; MORE is the system share sheet. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN_CIRCLE, WEIXIN, MORE
}
