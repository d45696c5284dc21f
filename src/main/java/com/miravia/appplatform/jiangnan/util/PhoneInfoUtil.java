package com.miravia.appplatform.jiangnan.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {
    /** 设备号: the IMEI where the phone state may be read, else the Android id. */
    public static String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (id != null) return id;
        } catch (RuntimeException e) {
            // no READ_PHONE_STATE
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModelName() {
        return Build.MODEL;
    }
}
