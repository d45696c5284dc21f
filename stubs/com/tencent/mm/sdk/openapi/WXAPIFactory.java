/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat's billing service can't be had, so
 * this plain stand-in answers every pay request unpaid. Like WeChat, it answers by starting the
 * app's <package>.wxapi.WXPayEntryActivity with the PayResp in the extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub; the SDK checks whether WeChat is on the device.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // Always true here; the SDK checks the installed WeChat version.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = -1;
                resp.errStr = "unpaid";
                resp.prepayId = ((PayReq) req).prepayId;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The answer comes straight away, with no WeChat screen shown.
                context.startActivity(intent.putExtras(extras));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null || extras.getInt("_wxapi_command_type") != PayResp.COMMAND_PAY_BY_WX) {
                    return false;
                }
                BaseResp resp = new PayResp(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
