package com.miravia.appplatform.jiangnan.bean;

/**
 * 教育云桌面数据
 */
public class MainAppListRequest extends  BaseRequest {
}
