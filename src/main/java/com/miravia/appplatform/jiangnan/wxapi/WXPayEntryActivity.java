package com.miravia.appplatform.jiangnan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果: WeChat starts this with its answer; it is handed on as the local broadcast WXPAY
 * that the paying page listens for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_WXPAY = "com.miravia.appplatform.jiangnan.wxapi.WXPAY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelper.getWXAPI(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_WXPAY).putExtras(extras));
    }
}
