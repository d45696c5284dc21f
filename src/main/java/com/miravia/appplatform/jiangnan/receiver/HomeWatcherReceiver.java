package com.miravia.appplatform.jiangnan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miravia.appplatform.jiangnan.inter.DoShangChuanAbstract;

/**
 * Home键监听: uploads the app-open counts when the system dialogs close (home key, recent apps).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    private final DoShangChuanAbstract shangChuan;

    public HomeWatcherReceiver(DoShangChuanAbstract shangChuan) {
        this.shangChuan = shangChuan;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            shangChuan.doShangChuan();
        }
    }
}
