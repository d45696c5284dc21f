/*
 * Adds nothing to BaseRequest, so an instance sends only the inherited values.
 */
package com.miravia.appplatform.jiangnan.bean;

public class BannerUrlsRequest extends BaseRequest {


}
