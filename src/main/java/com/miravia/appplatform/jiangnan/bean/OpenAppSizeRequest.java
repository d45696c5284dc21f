package com.miravia.appplatform.jiangnan.bean;

/**
 * 应用打开次数上传(300006)
 */
public class OpenAppSizeRequest extends BaseRequest {
}
