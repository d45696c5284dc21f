package com.miravia.appplatform.jiangnan.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Push helpers: tag and alias check, network state.
 */
public class ExampleUtil {
    /** Letters, digits, Chinese characters and _!@#$&*+=.|, (a comma separates several tags). */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && s.matches("[\\u4E00-\\u9FA5\\w!@#$&*+=.|,]+");
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
