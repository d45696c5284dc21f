/*
 * Handles JPush broadcasts by intent action. A received notification whose EXTRA JSON has type "1"
 * or "2" is saved as a MessageEntity through LocalConnector, and processCustomMessage then sends
 * an app broadcast. An opened notification starts XXPushWebViewActivity on the EXTRA's url.
 * Registration, custom message, rich push and connection actions are only logged or shown as a
 * toast. printBundle first dumps every action's extras to logcat, and each save method re-reads
 * the same bundle itself instead of receiving parsed values.
 */
package com.miravia.appplatform.jiangnan.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.miravia.appplatform.jiangnan.activity.XXPushWebViewActivity;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.MyLog;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action is checked, so every broadcast, handled or not, has
        // its extras logged key by key.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            // The registration id goes to MyLog as well as logcat; nothing else here stores it.
            MyLog.addMyLog("  JPushInterface.ACTION_REGISTRATION_ID  "+ regId);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom message text is shown as a toast with a fixed prefix and is neither saved nor
            // broadcast.
            ToastCoustom.show("自定义消息 ：   "+ bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Read with getInt because the notification id is an int extra; it is only logged.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            try {
                // A missing or unparsable EXTRA throws here and the catch below swallows it, so
                // nothing is saved or broadcast; the save methods parse the same EXTRA again on
                // their own.
                Map<String, Object> map = BaseUtil.JsonStrToMap(new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).toString());
                String type = null;
                // Only the value's text is compared; a type other than "1" or "2", or no type key,
                // leaves the notification unsaved and sends no broadcast.
                if (map.containsKey("type")) {
                    type = map.get("type").toString();
                }
                if (type != null && "1".equals(type)) {//  1接受到的是订阅号新闻消息
                    // In both branches processCustomMessage is called only after the save call has
                    // returned.
                    saveMessageForDb2(context, intent);
                    processCustomMessage(context);
                } else if (type != null && "2".equals(type)) {//  2接收到的是订阅号动态消息
                    saveMessageDyForDB(context, intent);
                    processCustomMessage(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知cn.jpush.android.EXTRA");
            try {
                // Only the url key of the EXTRA is used; an absent EXTRA or url throws before
                // startActivity is reached.
                Map<String, Object> map = BaseUtil.JsonStrToMap(new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).toString());
                Intent i = new Intent(context, XXPushWebViewActivity.class);  //自定义打开的界面
                Bundle webExtras = new Bundle();
                webExtras.putString(Constants.MAIN2WEBVIEWNEWS,map.get("url").toString());
                webExtras.putString("From","PUSH");
                i.putExtras(webExtras);
                // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
                // brings an existing instance in that task to the front and removes the activities
                // above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }catch (Exception e){
                //用户推送的是没有 URL的页面,点击后啥也不做
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the connection-change extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            // Any other action is logged and otherwise ignored.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds one "\nkey:K, value:V" line per bundle key for the onReceive log. The notification id
     * and connection flag are read with getInt and getBoolean, since getString returns null for
     * extras of another type. EXTRA is parsed as JSON and printed once per inner key, and an empty
     * EXTRA is skipped with an info log.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // For EXTRA {"type":"1","url":"u"} this appends
                        // "key:cn.jpush.android.EXTRA, value: [type - 1]" and a matching line for
                        // url, in the order JSONObject.keys returns them.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA adds no lines, but the loop goes on with the remaining
                    // keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is printed through getString, so values of other types appear as
                // null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * Saves a type "1" notification. The title comes from the notification content title; content,
     * weburl and dingyue name come from the EXTRA keys message, url and title, and each falls back
     * to an empty string when absent. The row is stored unread, with the current local time and
     * the cached login's user id.
     */
    private void saveMessageForDb2(Context context ,Intent intent){
        // Same yyyy-MM-dd HH:mm:ss local-time pattern that the other two save methods use for
        // their timestamp.
        String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//获取当前系统时间
        Bundle bundle = intent.getExtras();

        LocalConnector mLocalConnector = new LocalConnector(context, null);
        try {
            // If EXTRA fails to parse, the catch at the end skips the save without any log.
            Map<String, Object> map = BaseUtil.JsonStrToMap(new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).toString());
            MessageEntity me = new MessageEntity();
            String contentTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String mid = bundle.getString("cn.jpush.android.MSG_ID");
            me.setTitle(contentTitle);
            String content="";
            try {
                // Content is trimmed; a missing message key makes toString throw, and content
                // falls back to an empty string.
                content = map.get("message").toString().trim();
                me.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
                me.setContent("");
            }
            try {
                String url = map.get("url").toString();
                me.setWeburl(url);
            } catch (Exception e) {
                me.setWeburl("");
            }

            me.setMsgid(mid);
            // New rows start with isRead "0" and mesType "1".
            me.setIsRead("0");
            me.setCreated(current);
            me.setMesType("1");

            try {
                String title = map.get("title").toString();
                me.setDingyueName(title);
            } catch (Exception e) {
                e.printStackTrace();
                me.setDingyueName("");
            }

            try {
                // Any exception while reading the cached login's user id stores "unlogin" instead.
                me.setUserid(BaseUtil.getLoginCached(context).getUserId());
            } catch (Exception e) {
                e.printStackTrace();
                me.setUserid("unlogin");
            }
            mLocalConnector.saveMessageEntity(me);
        } catch (JSONException e) {
        }
    }

    /**
     * Saves a type "2" notification. The alert text becomes both the title and the dingyue name.
     * The EXTRA supplies content, url, imgid, title (stored as content title), subscription_id
     * (stored as dingyue id) and an optional date. The row is stored unread with mesType "2" and
     * the cached login's user id.
     */
    private void saveMessageDyForDB(Context context ,Intent intent){
        LocalConnector mLocalConnector = new LocalConnector(context, null);
        Bundle bundle = intent.getExtras();
        // 获取当前系统时间
        String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        try {
            Map<String, Object> map = BaseUtil.JsonStrToMap(new JSONObject(bundle.getString("cn.jpush.android.EXTRA")).toString());
            MessageEntity me = new MessageEntity();

            String contentTitle = bundle.getString("cn.jpush.android.ALERT");
            bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String mid = bundle.getString("cn.jpush.android.MSG_ID");
            // Stays empty when the EXTRA has no subscription_id.
            String subscription_id = "";
            try {
                 subscription_id = map.get("subscription_id").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            me.setTitle(contentTitle);

            try {
                String content = map.get("content").toString();
                me.setContent(content);
            } catch (Exception e) {
                e.printStackTrace();
                me.setContent("");
            }

            // A date from the EXTRA is stored as given, with no format check; the current time is
            // used only when the key is absent.
            if (map.containsKey("date")) {
                String date = map.get("date").toString();
                me.setCreated(date);
            } else {
                me.setCreated(current);
            }
            // Unlike content and subscription_id, url, imgid and title have no fallback. If one is
            // absent, the exception leaves this method before saving, is caught in onReceive, and
            // processCustomMessage is not called.
            String url = map.get("url").toString();
            me.setWeburl(url);
            String img = map.get("imgid").toString();
            me.setImgid(img);
            String extraTitle = map.get("title").toString();
            me.setContentTitle(extraTitle);
            me.setTitle(contentTitle);
            me.setMsgid(mid);
            me.setIsRead("0");
            me.setDingyueName(contentTitle);
            me.setDingyueID(subscription_id);
            try {
                // Falls back to "unlogin" on any exception, as in saveMessageForDb2.
                me.setUserid(BaseUtil.getLoginCached(context).getUserId());
            } catch (Exception e) {
                e.printStackTrace();
                me.setUserid("unlogin");
            }
            me.setMesType("2");

            mLocalConnector.saveMessageEntity(me);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a type "1" row from values the caller passes in: title becomes the dingyue name and
     * msg the content. The notification content title and message id come from the intent and the
     * timestamp from the clock. No JSON is parsed here, so there is no EXTRA failure path.
     */
    private void savaMessageForDb(Context context, Intent intent, String title, String msg) {
        // 获取当前系统时间
        String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis()));
        Bundle bundle = intent.getExtras();
        LocalConnector mLocalConnector = new LocalConnector(context, null);
        MessageEntity me = new MessageEntity();

        String mid = bundle.getString("cn.jpush.android.MSG_ID");
        bundle.getString("cn.jpush.android.NOTIFICATION_TYPE");
        // 通知标题
        me.setTitle(bundle
                .getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        // 通知内容
        me.setContent(msg);
        me.setMsgid(mid);
        me.setIsRead("0");// 是否已读
        me.setCreated(current);// 写入日期
        me.setMesType("1"); // 1 代表 订阅号信息//2 代表 某一动态信息

        me.setDingyueName(title);

        try {

            me.setUserid(BaseUtil.getLoginCached(context).getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            me.setUserid("unlogin");
        }

        mLocalConnector.saveMessageEntity(me);// 写入数据库
    }

    // 发送广播给内部其他Activity
    public void processCustomMessage(Context context) {
        // Implicit broadcast with action android.intent.action.test and extra i = "1"; it carries
        // no message fields, only that action and extra.
        Intent msgIntent = new Intent();
        msgIntent.putExtra("i", "1");
        msgIntent.setAction("android.intent.action.test");
        context.sendBroadcast(msgIntent);
    }
}
