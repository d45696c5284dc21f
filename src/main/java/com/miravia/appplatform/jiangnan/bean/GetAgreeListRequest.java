/*
 * Declares nothing beyond BaseRequest, so it sends only the inherited values.
 */
package com.miravia.appplatform.jiangnan.bean;

public class GetAgreeListRequest extends BaseRequest {
}
