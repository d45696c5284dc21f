/* Stand-in for xUtils 2 (com.lidroid.xutils) LogUtils: error logging handed on to android.util.Log. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void e(String msg, Throwable tr) {
        Log.e("xUtils", String.valueOf(msg), tr);
    }
}
