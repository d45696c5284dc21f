package com.miravia.appplatform.jiangnan.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: the app's handle on WeChat. The app id travels in each PayReq, as the page sends it.
 */
public class WXHelper {

    public static IWXAPI getWXAPI(Context context) {
        return WXAPIFactory.createWXAPI(context, null);
    }

    public static boolean isWXAppInstalled(Context context) {
        return getWXAPI(context).isWXAppInstalled();
    }

    public static boolean isSupportPay(Context context) {
        return getWXAPI(context).isWXAppSupportAPI();
    }
}
