/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.miravia.appplatform.jiangnan.bean;

public class AddOrDeleteResult {
}
