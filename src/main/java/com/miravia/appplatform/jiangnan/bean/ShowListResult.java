/*
 * Declares no members, so an instance carries no data beyond what Object has.
 */
package com.miravia.appplatform.jiangnan.bean;

public class ShowListResult {
}
