/*
 * Shows the user's apps as a list sorted by the first letter of each name, with a letter side bar
 * for jumping and a search box for filtering. After the view is created, a list serialized into
 * SharedPreferences is shown at once, and then a request to the app service replaces it and is
 * written back to that store. Each app gets a sort letter from its name's pinyin, and the full
 * list, the filtered list and the adapter are rebuilt around that letter. Tapping a row opens the
 * detail screen with that app's fields. Pull-to-refresh and retry repeat the load.
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AppDetailActivity;
import com.miravia.appplatform.jiangnan.activity.LoginActivityNew;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.adapter.SortAppAdapter;
import com.miravia.appplatform.jiangnan.bean.AppRequest;
import com.miravia.appplatform.jiangnan.bean.AppResult;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.sortListView.CharacterParser;
import com.miravia.appplatform.jiangnan.sortListView.ClearEditText;
import com.miravia.appplatform.jiangnan.sortListView.SideBar;
import com.miravia.appplatform.jiangnan.sortListView.SortAPPPinyinStringComparator;
import com.miravia.appplatform.jiangnan.sortListView.SortAppPinyinComparator;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.common.ui.BaseSimpleFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 功能描述：按照首字母排序应用
 */
public class SortAPPFragment extends BaseSimpleFragment implements View.OnClickListener, GetViewListener {

    /**
     * SharedPreferences key under which the Base64 text of the serialized app list is stored.
     */
    public static final String KEY_APPDATA = "appdata";
    /**
     * Image display options built in onAttach with the default news drawable for loading, empty
     * and failed images.
     */
    DisplayImageOptions options;
    TextView tv_title_return;//返回
    TextView title_add;//加
    TextView tv_title_logo;//标题
    LinearLayout title_right_ll;
    ImageView title_right_icon;
    ImageView title_finish_icon;

    /**
     * Host activity saved in onAttach; onCreate and later steps use it as their Context, so it
     * must be set first.
     */
    Activity currentActivity = null;
    public ImageLoader loader = ImageLoader.getInstance();//图片加载器

    /**
     * 是否支持懒加载
     */
    boolean lazyLoad = false;

    ClearEditText mClearEditText;//模糊查询

    /**
     * Rows the adapter is showing now, either the full sorted list or the last filter result; row
     * clicks index into it.
     */
    List<AppResult> currentDateList;

    private CharacterParser characterParser;//中文首字母转换拼音

    private LoginCache cache;//登录的缓存

    private SortAppPinyinComparator pinyinComparator;
    private SortAPPPinyinStringComparator pinyinComparatorString;

    private BaseResult<AppResult> result;

    LoadingDialog loadingDialog;

    /**
     * Full list from the last initListViewData call, with sort letters filled in and sorted;
     * filtering always starts from it.
     */
    private List<AppResult> SourceDateList;

    private SideBar sideBar;
    private TextView tv_letter;

    ListView sortAppListView = null;

    private AppRequest request = null;

    SortAppAdapter mAppAdapter = null;

    /**
     * Rows from the last successful network response, also written to the cache.
     */
    List<AppResult> lists;

    /**
     * The arguments Bundle may carry a "lazyLoad" boolean, which onCreate reads.
     */
    public static SortAPPFragment newInstance(Bundle args) {
        SortAPPFragment fragment = new SortAPPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        currentActivity = context;
        // Memory and disk caching are on, and a corner radius of 0 gives square corners.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.news_default)
                .showImageForEmptyUri(R.drawable.news_default)
                .showImageOnFail(R.drawable.news_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // A single dialog is created here per attach and shown by doInit through showLoading.
        loadingDialog = new LoadingDialog(currentActivity, "正在获取页面数据...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after onAttach, so currentActivity is already set when the login cache is read from
        // it.
        super.onCreate(savedInstanceState);
        //登录信息的缓存
        cache = BaseUtil.getLoginCached(currentActivity);
        //是否支持懒加载
        lazyLoad = (getArguments() != null ? getArguments().getBoolean("lazyLoad", false) : false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The views must exist before doInit, because a cached list is bound to the list view and
        // side bar right away.
        initview();
        doInit();
    }

    /**
     * Also called from retry, so a retry reloads the cached list and sends a new request.
     */
    public void doInit() {
        showLoading();
        initData();
    }

    private void initview() {
        setEnableRefresh(true);
        // The side bar is created in code and added to the base class container; the cast below
        // needs that container to hand out RelativeLayout params, and the bar is then pinned to
        // the right edge, centred, 30dp wide.
        sideBar = new SideBar(getContext());
        content_container.addView(sideBar);
        RelativeLayout.LayoutParams sidebarLp = (RelativeLayout.LayoutParams) sideBar.getLayoutParams();
        sidebarLp.width = (int) dp2px(30);
        sidebarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sidebarLp.addRule(RelativeLayout.CENTER_VERTICAL);

        tv_title_return = (TextView) root_layout.findViewById(R.id.tv_title_return);
        title_add = (TextView) root_layout.findViewById(R.id.title_add);
        tv_title_logo = (TextView) root_layout.findViewById(R.id.tv_title_logo);
        tv_title_logo.setText("应用");
        tv_title_return.setVisibility(View.GONE);
        title_add.setVisibility(View.GONE);


        title_right_ll = (LinearLayout) root_layout.findViewById(R.id.title_right);
        title_right_icon = (ImageView) root_layout.findViewById(R.id.title_right_icon);
        title_finish_icon = (ImageView) root_layout.findViewById(R.id.title_finish_icon);
        title_right_icon.setImageDrawable(getResources().getDrawable(R.drawable.add_normal));

        title_right_icon.setVisibility(View.GONE);
        title_finish_icon.setVisibility(View.GONE);

        // The close icon, return text and close action are only shown when the host is
        // MyAppActivity; elsewhere the title bar shows just the title.
        if (currentActivity instanceof MyAppActivity) {
            title_finish_icon.setVisibility(View.VISIBLE);
            tv_title_return.setVisibility(View.VISIBLE);
            LinearLayout ll_finish = (LinearLayout) root_layout.findViewById(R.id.title_finish);
            ll_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        mClearEditText = (ClearEditText) root_layout.findViewById(R.id.filter_edit);
        // Each change of the search text refilters at once; before the adapter exists, filterData
        // returns without doing anything.
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sortAppListView = (ListView) root_layout.findViewById(R.id.sort_app_list);
        sortAppListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                AppResult appResult = null;
                // A click maps to the current filtered rows when they are non-empty, and otherwise
                // to the full list.
                if (currentDateList != null && currentDateList.size() > 0) {
                    appResult = currentDateList.get(pos);
                } else {
                    appResult = SourceDateList.get(pos);
                }
                // 跳转至应用详情页
                Intent intent = new Intent(currentActivity, AppDetailActivity.class);
                // Each app field is passed under its own constant key, and the whole AppResult is
                // also passed as a Serializable so the detail screen can take either form.
                Bundle bundle = new Bundle();
                bundle.putString(Constants.CLICKITEMAPPID, appResult.getAppid());
                bundle.putString(Constants.CLICKITEMAPPCODE, appResult.getApp_code());
                bundle.putString(Constants.FILEID, appResult.getDownpath());
                bundle.putString(Constants.ICONURL, appResult.getAppIconUrl());
                bundle.putString(Constants.PACKAGENAME, appResult.getAppPackage());
                bundle.putString(Constants.APPNAME, appResult.getAppName());
                bundle.putString(Constants.TYPE, appResult.getType());
                bundle.putString(Constants.WEBURL, appResult.getWeburl());
                bundle.putString(Constants.IS_ACCEPT, appResult.getIs_accept());
                bundle.putSerializable("AppResult",appResult);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });

    }

    private void initData() {
        // A cached list, when there is one, is shown at once; the remote request always follows
        // and replaces it.
        List<AppResult> appData = getAppDataCached(currentActivity);
        if (appData != null && appData.size() > 0) {
            initListViewData(appData);
        }
        getRemoteData();
    }

    private void getRemoteData() {
        // With a login cache that has a user id the list is requested; with no cache the login
        // screen is opened and this activity is closed; with a cache but no user id neither branch
        // runs.
        if (cache != null && cache.getUserId() != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("serviceId", "1400001");//接口ID：查询应用
            // One request for page 1 with up to 1000 rows; no further pages are requested.
            map.put("page", 1);
            map.put("rows", 1000);
            map.put("search", "");
            map.put("platform", "2");
            map.put("category_type", "0");
            map.put("pagetype", "1");
            map.put("device_type", "0");
            map.put("userid", cache.getUserId());
            // The parameter map goes to JSON, is URI-encoded and is appended straight to the API
            // address, so the whole query travels in the URL.
            String jsonString = JSON.toJSONString(map);
            jsonString = Uri.encode(jsonString);
            RequestUtil.post(Constants.Api + jsonString, new JsonCallback<BaseRowsResponse<AppResult>>() {
                @Override
                public void onSuccess(Response<BaseRowsResponse<AppResult>> response) {
                    boolean showContent = true;
                    BaseRowsResponse responseResult = response.body();
                    // Only when the response passes the row check are the rows cached and bound;
                    // the refresh spinner is stopped in both cases.
                    if (VerifyUtil.checkRows(responseResult)) {
                        lists = responseResult.getDataset().getRows();
                        showContent = false;
                        cacheAppData(currentActivity,lists);
                        initListViewData(lists);
                    }
                    finishRefresh();
                    // Passes false after rows were bound and true otherwise; what each value shows
                    // is decided by the base class.
                    showContent(showContent);
                }

                @Override
                public void onError(Response<BaseRowsResponse<AppResult>> response) {
                    super.onError(response);
                    // A failed request stops the refresh and shows the network error view, which
                    // leads to retry.
                    finishRefresh();
                    showNetError();
                }
            });
        } else if (cache == null) {
            Intent intent = new Intent(currentActivity, LoginActivityNew.class);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }

    /**
     * Rebuilds the parser, comparators, side bar and a new adapter each time it runs, for the
     * cached list and again for the network list.
     */
    private void initListViewData(List<AppResult> resultList) {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new SortAppPinyinComparator();
        pinyinComparatorString = new SortAPPPinyinStringComparator();

        tv_letter = (TextView) root_layout.findViewById(R.id.tv_letter);
        sideBar.setTextView(tv_letter);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAppAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortAppListView.setSelection(position);
                }
            }
        });

        // Sort letters are set on the same AppResult objects, so the input list's elements are
        // changed as well.
        SourceDateList = filledLetterData(resultList);

        if (SourceDateList != null && SourceDateList.size() > 0) {
            List<String> letterList = new ArrayList<>();
            for (int i = 0; i < SourceDateList.size(); i++) {
                letterList.add(SourceDateList.get(i).getSortLetters());
                // The letter list is deduplicated and sorted with the string comparator, and the
                // side bar gets the result, so it shows only letters that occur, for example A, M
                // and # for names that sort under those.
                letterList = BaseUtil.removeDuplicate(letterList);
                Collections.sort(letterList, pinyinComparatorString);
                String[] mLetter = letterList.toArray(new String[letterList.size()]);
                sideBar.setLetter(mLetter);
                sideBar.postInvalidate();
            }
        }

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);

        mAppAdapter = new SortAppAdapter(SourceDateList, currentActivity);
        sortAppListView.setAdapter(mAppAdapter);
        currentDateList = SourceDateList;

        mAppAdapter.notifyDataSetChanged();
    }


    /**
     * Gives every app an upper-case sort letter taken from the first character of its name's
     * pinyin; each app name must yield at least one character there.
     */
    private List<AppResult> filledLetterData(List<AppResult> date) {
        List<AppResult> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            AppResult sortModel = date.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(sortModel.getAppName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        if (mAppAdapter == null) {
            return;
        }
        List<AppResult> filterDateList = new ArrayList<>();

        // An empty search reuses SourceDateList itself instead of a copy, so the sort below works
        // on the full list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            // A name matches if it contains the search text anywhere, or if its pinyin starts with
            // it; both checks are case-sensitive, so "box" does not match "Mail Box" but "Box"
            // does.
            for (AppResult sortModel : SourceDateList) {
                String name = sortModel.getAppName();
                //根据中文输入模糊查询
                if(name.indexOf(filterStr) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr)){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter gets the filtered rows, and currentDateList is updated so later row clicks
        // map to the same rows.
        mAppAdapter.updateListView(filterDateList);

        this.currentDateList = filterDateList;
    }



    /**
     * 将应用列表序列化后以Base64存入SharedPreferences
     *
     * @param context
     * @param lists
     */
    public static void cacheAppData(Context context, List<AppResult> lists) {
        // The list goes through Java serialization, then Base64 into a private preferences file
        // named after the app package.
        SharedPreferences p = context.getSharedPreferences("com.miravia.appplatform.jiangnan", Context.MODE_PRIVATE);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bao);
            oos.writeObject(lists);
            String encoded = new String(Base64.encodeBase64(bao.toByteArray()));
            SharedPreferences.Editor editor = p.edit();
            editor.putString(KEY_APPDATA, encoded);
            // commit writes synchronously; when serialization throws an IOException, the stack
            // trace is printed and the stored value stays as it was.
            editor.commit();
            oos.close();
            bao.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取缓存的应用列表
     *
     * @param context
     * @return
     */
    public static List<AppResult> getAppDataCached(Context context) {
        // Returns null when nothing is stored or when reading fails in any of the caught ways;
        // callers must treat null as "no cache".
        List<AppResult> lists = null;
        SharedPreferences p = context.getSharedPreferences("com.miravia.appplatform.jiangnan", Context.MODE_PRIVATE);
        String encoded = p.getString(KEY_APPDATA, null);
        if (null == encoded) {
            return null;
        }
        // Reverses cacheAppData: Base64 text to bytes, then Java deserialization into a list of
        // AppResult.
        byte[] base64 = Base64.decodeBase64(encoded.getBytes());
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of another type is only detected when its
            // elements are used.
            lists = (List<AppResult>) ois.readObject();//强制转换
            ois.close();
            bais.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            Log.i("缓存", "缓存失败");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("缓存", "缓存失败");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i("缓存", "缓存失败");
        }
        return lists;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_sort_app;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void getView(View root, Object model, int pos, ViewGroup parent) {

    }

    /**
     * Adds 0.5 so the caller's int cast rounds: 30dp at density 2.0 gives 60.5, which becomes 60
     * px.
     */
    public float dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Returns the raw product with no rounding, for example 14sp at scaled density 1.5 gives 21.0.
     */
    public  float sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        getRemoteData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
    }

    @Override
    public void retry() {
        // Shows the loading dialog again and repeats the cache-then-network load.
        super.retry();
        doInit();
    }
}
