/*
 * Declares no members of its own, so every value it carries comes from BaseRequest.
 */
package com.miravia.appplatform.jiangnan.bean;

public class AddOrDeleteAppRequest extends BaseRequest {
}
