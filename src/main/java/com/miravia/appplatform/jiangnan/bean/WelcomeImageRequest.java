package com.miravia.appplatform.jiangnan.bean;

/**
 * 启动页广告图(300015)
 */
public class WelcomeImageRequest extends BaseRequest {
}
