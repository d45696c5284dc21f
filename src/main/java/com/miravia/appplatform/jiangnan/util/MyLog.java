/*
 * Writes every message at info level under the one tag "jiangnan".
 */
package com.miravia.appplatform.jiangnan.util;

import android.util.Log;

public class MyLog {
    public static void addMyLog(String msg) {
        Log.i("jiangnan", msg);
    }
}
