/*
 * Builds the JPush tag set for this device and user and sends it through
 * JPushInterface.setAliasAndTags. getAllTags gathers tags from locally stored subscriptions, the
 * device id and the cached login, while getDefaultTags sends only the fixed "jiangnanuniversity"
 * tag. Both go through setTagForJpush, which removes duplicates by copying into a set and posts it
 * to a Handler. The handler makes the JPush call, and the result callback reposts the same set a
 * minute later on code 6002 while the network reads as connected.
 */
package com.miravia.appplatform.jiangnan.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagUtil {

    public static final String TAG = TagUtil.class.getName();

    Context mContext = null;
    LocalConnector mLocalConnector = null;

    /**
     * Filled once in the constructor; a null or empty id is left out of the tags.
     */
    String DEVICE_ID="";
    public TagUtil(Context context){
        mContext = context;
        mLocalConnector = new LocalConnector(context, null);

        // getDeviceId throws where the phone state may not be read; PhoneInfoUtil falls back to the Android id.
        DEVICE_ID = PhoneInfoUtil.getIMEI(context);
    }

    /**
     * Collects tags from the cached login and local subscriptions, then sends them. Example: user
     * type "3", orgname X, no subscriptions, device id D, account id A and user id U give the list
     * D, user_type_3, X, X, jiangnanuniversity, A, U, which the set reduces to six tags.
     */
    public void getAllTags(){

        LoginCache lc = BaseUtil.getLoginCached(mContext);
        // Subscriptions are looked up for the cached user id, and each becomes a tag
        // "subscription_" followed by its subscription id.
        List<SubscriptionNumEntity> smeList = mLocalConnector.selectAllMessageByDingyuehao(lc.getUserId());

        List<String> iMyTags = new ArrayList<>();
        //我的订阅号标签
        if (smeList!=null&&smeList.size()>0){
            int len = smeList.size();
            for (int i=0;i<len;i++){
                iMyTags.add("subscription_"+ smeList.get(i).getSubscriptionID());
            }
        }
        //设备ID标签
        if (DEVICE_ID!=null&&!"".equals(DEVICE_ID)){
            iMyTags.add(DEVICE_ID);
        }

        // Types "1" to "4" add user_type_N plus profile fields: type 1 adds orgname, bjmc and
        // zymc; type 2 orgname and zymc; type 3 orgname; type 4 none. Null or empty fields are
        // skipped, and any other type adds nothing here.
        if ("1".equals(lc.getUser_type())){
            iMyTags.add("user_type_1");
            if (lc.getOrgname()!=null&&!"".equals(lc.getOrgname())){
                iMyTags.add(lc.getOrgname());
            }
            if (lc.getBjmc()!=null&&!"".equals(lc.getBjmc())){
                iMyTags.add(lc.getBjmc());
            }
            if (lc.getZymc()!=null&&!"".equals(lc.getZymc())){
                iMyTags.add(lc.getZymc());
            }

        }
        else if ("2".equals(lc.getUser_type())){
            iMyTags.add("user_type_2");
            if (lc.getOrgname()!=null&&!"".equals(lc.getOrgname())){
                iMyTags.add(lc.getOrgname());
            }
            if (lc.getZymc()!=null&&!"".equals(lc.getZymc())){
                iMyTags.add(lc.getZymc());
            }

        }
        else if ("3".equals(lc.getUser_type())){
            iMyTags.add("user_type_3");
            if (lc.getOrgname()!=null&&!"".equals(lc.getOrgname())){
                iMyTags.add(lc.getOrgname());
            }

        }
        else if ("4".equals(lc.getUser_type())){
            iMyTags.add("user_type_4");
        }

        // Orgname is added again outside the type branches, which also covers users of other
        // types; the repeat disappears when setTagForJpush builds the set.
        if (BaseUtil.getLoginCached(mContext).getOrgname()!=null&&!"".equals(BaseUtil.getLoginCached(mContext).getOrgname())){
            iMyTags.add(BaseUtil.getLoginCached(mContext).getOrgname());
        }

        iMyTags.add("jiangnanuniversity");
        iMyTags.add(lc.getAccount_id());
        if (lc.getUserId()!=null&&!"".equals(lc.getUserId())){
            iMyTags.add(lc.getUserId());
        }

        if (iMyTags.size()>0){
            setTagForJpush(iMyTags);
        }
    }

    /**
     * Sends only the fixed jiangnanuniversity tag, with no login or database lookup.
     */
    public void getDefaultTags(){
        //我的订阅号标签 默认
        List<String> iMyTags = new ArrayList<>();
        iMyTags.add("jiangnanuniversity");
        if (iMyTags.size()>0){
            setTagForJpush(iMyTags);
        }
    }


    //====================================极光推送标签设置 start ========================================
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Copying into a HashSet removes duplicate tags; the JPush call itself runs later on the
     * handler's thread, not in the caller.
     */
    public void setTagForJpush(List<String> tagStr){
        Set<String> tagSet = new HashSet<String>(tagStr);
        mTAgHandler.sendMessage(mTAgHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing TagUtil, so the
     * object must be created on a thread that has one, such as the main thread.
     */
    private final Handler mTAgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_TAGS:
                    try{
                    // The alias argument is null. An exception thrown by the call is only logged
                    // and never retried, while a result code reaches mTagsCallback.
                    JPushInterface.setAliasAndTags(mContext, null, (Set<String>) msg.obj, mTagsCallback);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.i(TAG,"在MainActiivty中设置TAG失败.");
                    }
                    break;
                // Messages with any other what value are ignored.
                default:
            }
        }
    };

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 is only logged, and codes other than 0 and 6002 are ignored.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.i(TAG,"在MainActiivty中批量设置TAG成功.");
                    break;

                case 6002:
                    if(ExampleUtil.isConnected(mContext)) {
                        // 1000 * 60 = 60000 ms. The retry runs only when ExampleUtil.isConnected
                        // returns true, and each retry reports back to this callback, so it
                        // repeats every minute for as long as 6002 keeps coming.
                        mTAgHandler.sendMessageDelayed(
                                mTAgHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    }
                    break;
            }
        }
    };


    //====================================极光推送标签设置  end  ========================================

}
