/*
 * Extends RequestCallBack with an integer progress report for the same request.
 */
package com.miravia.appplatform.jiangnan.impl;

public interface RequestProgressCallback extends RequestCallBack {
    abstract void progress(int p);
}
