/*
 * Main four-tab screen, shown only when a login is cached; otherwise onCreate sends the user to
 * the login screen. A ViewPager of four fixed fragments and a bottom CommonTabLayout keep each
 * other in step: onTabSelect moves the pager and onPageSelected moves the tab. At start the screen
 * fetches welcome-image details into SharedPreferences, fills the local subscription table from
 * the server when it holds none for the user, and opens a pushed "link" extra in a web view. Each
 * request JSON-encodes a map carrying a serviceId, URL-encodes it, appends it to Constants.Api and
 * posts it through RequestUtil. The back key exits only on a second press within 2000 ms, and on
 * exit it uploads the stored reserve02 values of each app.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.fragment.MainFragment;
import com.miravia.appplatform.jiangnan.activity.fragment.MineFragment2;
import com.miravia.appplatform.jiangnan.activity.fragment.SortAPPFragment;
import com.miravia.appplatform.jiangnan.activity.view.messagefragment.TabNoticeFragment;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.NewMsgResult;
import com.miravia.appplatform.jiangnan.bean.OpenAppSizeRequest;
import com.miravia.appplatform.jiangnan.bean.TabEntity;
import com.miravia.appplatform.jiangnan.bean.WelcomeImageRequest;
import com.miravia.appplatform.jiangnan.bean.WelcomeImageResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.jpush.TagUtil;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.PhoneInfoUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener, ViewPager.OnPageChangeListener {

    public static final String TAG = MainActivity.class.getName();
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private CommonTabLayout homePageBottomTab;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Titles, selected icons and unselected icons are read by the same index in initViews, so the
     * three arrays must have the same length and the same order as the fragments list.
     */
    private String[] mTitles = {"首页", "应用", "订阅", "我的"};
    /**
     * Set in initViews and read by setDingYue and saveSubForDB through cache.getUserId(), so
     * initViews must run before those.
     */
    private LoginCache cache;
    Bitmap bitmap;
    ImageView image_dingyue_msgnum;
    public MainFragment fg_main;
    public SortAPPFragment fg_sort_apps;
    public MineFragment2 fg_mine2;
    public TabNoticeFragment fg_notice;

    public FragmentManager fManager;
    /**
     * Starts at 0, so the first back press always gives a gap far above 2000 ms and shows the
     * toast instead of exiting.
     */
    private long mExitTime;
    private int[] mIconUnSelectIds = {
            R.mipmap.tab_home_normal,
            R.mipmap.tab_app_normal,
            R.mipmap.tab_find_normal,
            R.mipmap.tab_mine_normal};
    private int[] mIconSelectIds = {
            R.mipmap.tab_home_pressed,
            R.mipmap.tab_app_pressed,
            R.mipmap.tab_find_pressed,
            R.mipmap.tab_mine_pressed};
    List<WelcomeImageResult> welcomeImageResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseUtil.getLoginCached(MainActivity.this) == null) {
            // No cached login: open login instead, as doRecordOpenSizeThread does.
            startActivity(new Intent(MainActivity.this, LoginActivityNew.class));
            finish();
            // Returning here skips setContentView and setDingYue; without it setDingYue would call
            // getUserId() on a null cache.
            return;
        }
        setContentView(R.layout.activity_main);
        fManager = getSupportFragmentManager();
        initViews();
        TagUtil tag = new TagUtil(this);
        tag.getAllTags();
        // Must follow initViews, which assigns the cache field this method reads.
        setDingYue();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // Position in this list is also the tab index used by onTabSelect and onPageSelected, so
        // the order must match mTitles.
        fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("lazyLoad", true);
        fragments.add(SortAPPFragment.newInstance(mBundle));
        fragments.add(new TabNoticeFragment());
        fragments.add(new MineFragment2());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //预加载4个页面的数据
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the instance built above for each position rather than making a new
                // fragment.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        //取缓存数据
        cache = BaseUtil.getLoginCached(MainActivity.this);
        homePageBottomTab = (CommonTabLayout) findViewById(R.id.homePageBottomTab);
        homePageBottomTab.setOnTabSelectListener(this);
        //请求欢迎页图片信息并保存到本地
        getWelcomeImageThread();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        homePageBottomTab.setTabData(mTabEntities);
        // Logs the JPush registration ID under the "test" tag.
        Log.d("test", JPushInterface.getRegistrationID(getApplicationContext()));
    }

    /**
     * 底部tab点击切换事件
     *
     * @param position
     */
    @Override
    public void onTabSelect(int position) {
        // Moving the pager fires onPageSelected, which sets the tab to the position it already
        // shows.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * 判断是否需要获取订阅号
     */
    private void setDingYue() {
        // The server is asked only when the user has no stored subscriptions, so once rows exist
        // later launches make no request here.
        List<SubscriptionNumEntity> list = mLocalConnector.selectAllMessageByDingyuehao(cache.getUserId());
        if (list == null || list.size() == 0) {
            doSubThread();
        }
    }

    List<NewMsgResult> subList;

    /**
     * 获取订阅数据
     */
    private void doSubThread() {
        final Map<String, Object> query = new HashMap<>();
        query.put("serviceId", "14000015");
        query.put("userid", cache.getUserId());
        query.put("first_character", "");
        // At most 100 rows are asked for, with an empty first_character.
        query.put("rows", 100);
        String jsonStr = JSON.toJSONString(query);
        // The JSON goes into the URL itself after Constants.Api, so it is URL-encoded to keep
        // quotes and braces valid.
        jsonStr = Uri.encode(jsonStr);
        String url = Constants.Api + jsonStr;
        RequestUtil.post(url, new JsonCallback<BaseRowsResponse<NewMsgResult>>() {
            @Override
            public void onSuccess(Response<BaseRowsResponse<NewMsgResult>> response) {
                BaseRowsResponse<NewMsgResult> result = response.body();
                // Rows are saved and the broadcast sent only when VerifyUtil.checkRows accepts the
                // response; a failed call leaves the table empty, so the next launch asks again.
                if (VerifyUtil.checkRows(result)) {
                    subList = result.getDataset().getRows();
                    saveSubForDB(subList);
                    // Sent after the rows are saved, so receivers that read the table see them;
                    // setPackage limits delivery to this app.
                    sendBroadcast(new Intent("android.intent.action.test").setPackage(getPackageName()));
                }
            }

            @Override
            public void onError(Response<BaseRowsResponse<NewMsgResult>> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom tab in step when the user swipes the pager.
        homePageBottomTab.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inserts or updates one local row per server item, keyed by subscription id and user id; if
     * the same id appears twice, the later item updates the row the earlier one created. A null or
     * empty list writes nothing.
     */
    private void saveSubForDB(List<NewMsgResult> list) {
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                NewMsgResult result = list.get(i);
                SubscriptionNumEntity newMsg = new SubscriptionNumEntity();
                newMsg.setUserID(BaseUtil.getLoginCached(MainActivity.this).getUserId());
                newMsg.setSubscriptionID(result.getId());
                newMsg.setLogoiconID(result.getLogo());
                newMsg.setSubscriptionInstruction(result.getIntroduce());
                newMsg.setSubscriptionName(result.getName());
                newMsg.setSubscriptionStatus(result.getSelected());
                //服务号类型
                newMsg.setReserve01(result.getType());
                newMsg.setReserve02(result.getIs_show());
                newMsg.setReserve03(result.getFirst_char());
                newMsg.setReserve04(result.getUrl());
                newMsg.setReserve05(result.getIs_local());
                if (mLocalConnector.selectSubscription(result.getId(), cache.getUserId())) {
                    mLocalConnector.UpdateSubInfoEntity(newMsg, result.getId(), cache.getUserId());
                } else {
                    mLocalConnector.saveSubscription(newMsg);
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 返回键关闭程序
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: mExitTime is 0 and the first press comes at 10000 ms, a gap of 10000, so
            // the toast shows and mExitTime becomes 10000. A press at 11500 gives a gap of 1500,
            // which is not above 2000, so the exit branch runs.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastCoustom.show("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                List<AppInfoEntity> listApp = mLocalConnector.selectAppInfoEntityNotNull();
                if (listApp != null && listApp.size() > 0) {
                    JSONObject json = new JSONObject();
                    for (int i = 0; i < listApp.size(); i++) {
                        try {
                            // Keys are app codes, so two rows with the same code leave only the
                            // later value in the JSON.
                            json.put(listApp.get(i).getAppcode(), listApp.get(i).getReserve02());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // reserve02 is cleared in memory here and in the database once the server
                        // has taken the upload, so the same values are not sent on the next exit.
                        listApp.get(i).setReserve02(null);
                    }
                    //添加到网络
                    doRecordOpenSizeThread(json.toString(), listApp);
                }
                this.finish();
            }
            // Returning true consumes the back key on both presses, so the default back handling
            // never also closes the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接口:提交应用打开内容到服务器
     */
    private BaseResult sizeResult;
    /**
     * Posts the collected app values under serviceId 300006 with device IMEI, model and OS
     * version, then clears reserve02 in the database only when the server accepts them.
     */
    private void doRecordOpenSizeThread(String json, final List<AppInfoEntity> listApp) {
        cache = BaseUtil.getLoginCached(MainActivity.this);
        // Re-reads the login, so a login cleared while the screen was open leads to the login
        // screen and nothing is sent.
        if (cache == null || cache.getUserId() == null) {
            startActivity(new Intent(MainActivity.this, LoginActivityNew.class));
            finish();
        } else {
            final Map<String, Object> query = new HashMap<>();
            query.put("serviceId", "300006");
            query.put("imei", PhoneInfoUtil.getIMEI(this));
            query.put("name", PhoneInfoUtil.getModelName());
            query.put("appjson", json);
            // Example value: "SDK : 28" then a newline, then "android9" with no space before the
            // release.
            query.put("version", "SDK : " + Build.VERSION.SDK + "\n" + "android" + Build.VERSION.RELEASE);
            query.put("userid", cache.getUserId());
            String jsonStr = JSON.toJSONString(query);
            jsonStr = Uri.encode(jsonStr);
            String url = Constants.Api + jsonStr;
            RequestUtil.post(url, new JsonCallback<BaseResponse<String>>() {
                @Override
                public void onSuccess(Response<BaseResponse<String>> response) {
                    if (VerifyUtil.check(response.body())) {
                        // Only on a verified success are the rows' reserve02 columns cleared; on
                        // failure the database keeps them and they are sent again at the next
                        // exit.
                        mLocalConnector.updateAllAppinfoentityZero(listApp, "reserve02");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 推送处理方法
     */
    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        // Nothing to do when the screen was opened without extras.
        if (null == mBundle)
            return;
        String url = mBundle.getString("link");
        // An empty or missing "link" extra opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getApplicationContext(), XXPushWebViewActivity.class);
            Bundle bundle = new Bundle();
            // The link is passed on under Constants.MAIN2WEBVIEWNEWS.
            bundle.putString(Constants.MAIN2WEBVIEWNEWS, mBundle.getString("link"));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 得到欢迎页面的图片信息数据
     */
    BaseResult<WelcomeImageResult> welcomeImageResult;
    WelcomeImageRequest welcomeImageRequest = null;
    private OpenAppSizeRequest appSizeRequest = null;
    /**
     * Asks serviceId 300015 with type 1 for the welcome image and stores its id, status and URL in
     * the preference file named below.
     */
    public void getWelcomeImageThread() {
        final Map<String, Object> query = new HashMap<>();

        query.put("serviceId", "300015");
        query.put("type", "1");
        String jsonStr = JSON.toJSONString(query);
        jsonStr = Uri.encode(jsonStr);
        String url = Constants.Api + jsonStr;
        RequestUtil.post(url, new JsonCallback<BaseRowsResponse<WelcomeImageResult>>() {
            @Override
            public void onSuccess(Response<BaseRowsResponse<WelcomeImageResult>> response) {
                BaseRowsResponse<WelcomeImageResult> welcomeImageResult = response.body();
                SharedPreferences sharedPreferences = getSharedPreferences("com.miravia.appplatform.jiangnanWelcome",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (VerifyUtil.checkRows(welcomeImageResult)) {
                    welcomeImageResults = welcomeImageResult.getDataset().getRows();
                    if (welcomeImageResults != null && welcomeImageResults.size() > 0) {
                        // Only the first row is used; any further rows are ignored.
                        WelcomeImageResult BCimageResult = welcomeImageResults.get(0);
                        String BCstatus = BCimageResult.getStatus();// 是否有背景；1：有；0：无
                        String BCid = BCimageResult.getId();// 图片信息表ID

                        String BCurl = BCimageResult.getUrl();// 图片URL
                        editor.putString("WelcomeImageId", BCid);// 保存ID
                        editor.putString("WelcomeImageStatus", BCstatus);// 保存状态
                        editor.putString("WelcomeImageUrl", BCurl);// 保存链接

                        // commit() writes synchronously on the callback's thread.
                        editor.commit();
                    }
                } else {
                    editor.putString("WelcomeImageId", "");// 保存ID
                    editor.putString("WelcomeImageStatus", "0");// 保存状态
                    editor.commit();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


}
