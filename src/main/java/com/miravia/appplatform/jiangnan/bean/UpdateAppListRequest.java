package com.miravia.appplatform.jiangnan.bean;

/**
 * 应用更新列表(300012)
 */
public class UpdateAppListRequest extends BaseRequest {
}
