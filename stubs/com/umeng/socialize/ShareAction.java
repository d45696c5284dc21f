/*
 * Stand-in for Umeng share (com.umeng.socialize): the share service can't be had, so open() hands
 * the link to Android's share sheet (ACTION_SEND) and reports to the listener as the sheet's
 * platform, MORE.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The sheet offers every app that takes a link, so the list isn't needed. */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open(ShareBoardConfig config) {
        if (listener != null) {
            listener.onStart(SHARE_MEDIA.MORE);
        }
        try {
            if (web == null || web.url == null) {
                throw new IllegalStateException("nothing to share");
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, web.title);
            send.putExtra(Intent.EXTRA_TEXT, web.title == null ? web.url : web.title + " " + web.url);
            activity.startActivity(Intent.createChooser(send, config.titleVisible ? "分享" : null));
        } catch (IllegalStateException | ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(SHARE_MEDIA.MORE);
        }
    }
}
