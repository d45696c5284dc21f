/* Stand-in for OkGo 3 (com.lzy.okgo) Progress: bytes sent so far of an upload. */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
