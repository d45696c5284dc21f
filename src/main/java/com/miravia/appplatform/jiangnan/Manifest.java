/*
 * Holds a single custom permission name string as a nested constant.
 */
package com.miravia.appplatform.jiangnan;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.miravia.appplatform.jiangnan.permission.JPUSH_MESSAGE";
    }
}
