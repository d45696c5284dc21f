/*
 * Shows the signed-in user's subscription accounts as a letter-indexed, searchable list and lets
 * the user subscribe to or unsubscribe from each one. onCreate calls doThread, whose non-empty
 * reply is stored in datalist, turned into SortModel rows by initViews and filledData, and written
 * to the local database by saveSubForDB. A row or button tap asks for confirmation and calls
 * doUnsubThread; on success it refreshes push tags and reruns doThread, so the list is rebuilt
 * from the server. Without a login cache, either request path opens the login screen.
 * setTagForJpush registers a tag set with JPush.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.NewMsgResult;
import com.miravia.appplatform.jiangnan.bean.UnSubRequest;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.jpush.ExampleUtil;
import com.miravia.appplatform.jiangnan.jpush.TagUtil;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.sortListView.CharacterParser;
import com.miravia.appplatform.jiangnan.sortListView.ClearEditText;
import com.miravia.appplatform.jiangnan.sortListView.PinyinComparator;
import com.miravia.appplatform.jiangnan.sortListView.SideBar;
import com.miravia.appplatform.jiangnan.sortListView.SortAPPPinyinStringComparator;
import com.miravia.appplatform.jiangnan.sortListView.SortAdapter;
import com.miravia.appplatform.jiangnan.sortListView.SortModel;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;
import com.miravia.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订阅号
 */
public class SubMsgActivity extends BaseActivity implements View.OnClickListener, GetViewListener {

    /**
     * Log tag used by the JPush tag handler and its result callback.
     */
    public static final String TAG = SubMsgActivity.class.getName();

    /**
     * Shown only by doThread before its list request; the reply handlers of both requests dismiss
     * it.
     */
    LoadingDialog loadingDialog;

    ListView listview;

    /**
     * Local database access; saveSubForDB uses it to look up, update or insert each subscription
     * row for the current user.
     */
    LocalConnector mLocalConnector = null;
    NewMsgResult dySubmsglsitBean = null;

    TextView title_add;
    /**
     * Re-read at the start of every doThread and doUnsubThread call. doThread only sends its
     * request when cache and its user id are non-null, so the field is set when saveSubForDB reads
     * the user id from it.
     */
    private LoginCache cache;

    /**
     * Message 999 comes from the 500 ms delayed runnables in doThread and doUnsubThread, which are
     * posted only when no login cache exists.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 未登录，跳转到登录页
            if (msg.what == 999) {
                Intent intent = new Intent(SubMsgActivity.this, LoginActivityNew.class);
                startActivity(intent);
                // finish closes this activity, so it is not left behind the login screen.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submsg);
        // Tapping outside the dialog does not close it; it stays up until a reply handler of the
        // list request dismisses it.
        loadingDialog = new LoadingDialog(this, "正在获取页面信息...");
        loadingDialog.setCanceledOnTouchOutside(false);
        mLocalConnector = new LocalConnector(this, null);
        initView();
        // Starts the list request. The list itself is built only when a non-empty reply arrives,
        // so until then the screen shows just the title bar and the loading dialog.
        this.doThread();
    }

    LinearLayout title_right;
    LinearLayout title_finish;
    TextView tv_title_logo;

    /**
     * Sets up the title bar only. title_right gets this activity as its click listener, but
     * onClick reacts only to title_finish, and the add button is hidden.
     */
    private void initView() {
        title_right = (LinearLayout) findViewById(R.id.title_right);
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        title_add = (TextView) findViewById(R.id.title_add);
        title_right.setOnClickListener(this);
        title_finish.setOnClickListener(this);
        tv_title_logo.setText("订阅");
        title_add.setVisibility(View.GONE);
    }

    private CharacterParser characterParser;// 汉字转换成拼音的类
    /**
     * Full set of rows built from the last reply, while adapter may show a filtered subset of it.
     * The side-bar and item-click listeners read adapter and sortListView when the event fires, so
     * a reload that replaces these fields is picked up by those listeners.
     */
    private List<SortModel> SourceDateList;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private PinyinComparator pinyinComparator;
    private SortAPPPinyinStringComparator pinyinComparatorString;
    private ListView sortListView;

    /**
     * 初始化ListView
     */
    private void initViews() {

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        // 根据拼音Tag字母信息 排序
        pinyinComparatorString = new SortAPPPinyinStringComparator();
        // 根据a-z进行排序
        pinyinComparator = new PinyinComparator();

        // initViews runs after every successful non-empty list reply: first from onCreate's
        // request, then again after each subscribe change. All of this setup is repeated each time
        // except the search-box listener.
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // Jumps the list to the first row in the touched letter's section. A result of -1 from
            // getPositionForSection leaves the scroll position unchanged.
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        // Turns the rows of the latest reply, which doThread stored in datalist, into SortModel
        // items that each carry a sort letter.
        SourceDateList = filledData(datalist);

        if (SourceDateList != null && SourceDateList.size() > 0) {
            // 排序
            List<String> arrs = new ArrayList<>();
            String[] arr = null;
            // The side-bar letters are rebuilt after every added item: the list is sorted with
            // pinyinComparatorString, passed through BaseUtil.removeDuplicate and pushed to the
            // side bar. For three rows with letters B, #, B, the side bar is set three times, and
            // only the last call, made with all three letters processed, remains.
            for (int i = 0; i < SourceDateList.size(); i++) {
                arrs.add(SourceDateList.get(i).getSortLetters());
                Collections.sort(arrs, pinyinComparatorString);
                arrs = BaseUtil.removeDuplicate(arrs);
                arr = arrs.toArray(new String[arrs.size()]);
                sideBar.setLetter(arr);
                sideBar.postInvalidate();
            }
        }

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list the adapter shows, which a filter narrows.
                final SortModel m = (SortModel) adapter.getItem(position);
                // The network check comes first, so an offline tap only shows a toast. Rows with
                // is_show "1" are shown as default subscriptions and cannot be toggled. Selected
                // "1" offers to unsubscribe (status "0"), selected "0" offers to subscribe (status
                // "1"), and any other selected value does nothing.
                if (!BaseUtil.isNetworkAvailable(SubMsgActivity.this)) {
                    ToastCoustom.show("当前网络不可用，请检查网络状态");
                } else {
                    if (m.getIs_show() != null && "1".equals(m.getIs_show())) {
                        return;
                    }
                    if ("1".equals(m.getSelected())) {
                        // Only the right-hand 确定 button sends the change; the left 取消 button just
                        // closes the dialog.
                        new YesOrNODialog(SubMsgActivity.this, "是否取消订阅", null, "取消", "确定", new DialogActionAbstract() {

                            @Override
                            public void rightAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                                doUnsubThread(m.getId(), "0");
                            }

                            @Override
                            public void leftAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else if ("0".equals(m.getSelected())) {
                        new YesOrNODialog(SubMsgActivity.this, "是否订阅该订阅号", null, "取消", "确定", new DialogActionAbstract() {

                            @Override
                            public void rightAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                                doUnsubThread(m.getId(), "1");
                            }

                            @Override
                            public void leftAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });

        // SourceDateList is sorted in place before the adapter receives it, so both the adapter
        // and an empty-filter search see this order.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);

        // A reload runs this again; the listener added the first time reads the fields set above.
        if (mClearEditText != null) {
            return;
        }
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke filters again from the full SourceDateList, so deleting
                // characters widens the result again.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    UnSubRequest unsubRequest = null;

    /**
     * 为ListView填充数据
     *
     * @param datalist 请求回来的数据
     */
    private List<SortModel> filledData(List<NewMsgResult> datalist) {
        // Builds one SortModel per reply row, in the same order, copying the fields that the list
        // and the click handlers read. The sort letter is the upper-cased first character of
        // characterParser.getSelling(name): a pinyin starting with "z" gives "Z", while a first
        // character such as "3" fails the [A-Z] check and gives "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < datalist.size(); i++) {
            NewMsgResult dt = datalist.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(dt.getName()); // 关键字
            sortModel.setId(dt.getId());
            sortModel.setFirst_char(dt.getFirst_char());
            sortModel.setIntroduce(dt.getIntroduce());
            sortModel.setIs_local(dt.getIs_local());
            sortModel.setIs_show(dt.getIs_show());
            sortModel.setLogo(dt.getLogo());
            sortModel.setSelected(dt.getSelected());
            sortModel.setType(dt.getType());
            sortModel.setUrl(dt.getUrl());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(datalist.get(i).getName());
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
        // An empty filter reuses SourceDateList itself rather than a copy, so the sort below also
        // reorders the source list. Otherwise a row is kept when its name contains the text or its
        // getSelling pinyin starts with it. Both checks are case-sensitive, so the filters "z" and
        // "Z" match different rows.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * Overwritten on every getView call, so afterwards they refer to the views of the row bound
     * last. Each button's click listener uses its own captured row instead.
     */
    TextView ll_button_tv;
    ImageView ll_button_image;

    @Override
    public void getView(View view, Object obj, int position, ViewGroup viewGroup) {
        // Binds one item view to its NewMsgResult. The logo is loaded from Constants.DOWNLOADPATH
        // plus the row's logo value. Names longer than 10 characters are cut: a 12-character name
        // shows its first 10 characters followed by "...", while a 10-character name is shown
        // whole.
        final NewMsgResult m = (NewMsgResult) obj;
        final ImageView iv_submsg = (ImageView) view.findViewById(R.id.iv_submsg);
        TextView tv_name = (TextView) view.findViewById(R.id.submsg_name);
        TextView tv_info = (TextView) view.findViewById(R.id.submsg_info);
        ImageLoader.load(this, Constants.DOWNLOADPATH + m.getLogo(), iv_submsg);
        if(m.getName() != null && m.getName().length() > 10) {
            tv_name.setText(m.getName().substring(0, 10) + "...");
        } else {
            tv_name.setText(m.getName());
        }
        tv_info.setText(m.getIntroduce());

        ll_button_image = (ImageView) view.findViewById(R.id.ll_button_image);
        ll_button_image.setVisibility(View.GONE);
        ll_button_tv = (TextView) view.findViewById(R.id.ll_button_tv);
        // The label is checked in the same order as the click rule: is_show "1" takes precedence
        // over selected, so a default row reads 默认订阅 even when selected is "1". If none of the
        // three cases match, the label is not set here.
        if (m.getIs_show() != null && "1".equals(m.getIs_show())) {
            ll_button_tv.setText("默认订阅");
            ll_button_tv.setTextColor(0xFF5D9FF5);
        } else if ("0".equals(m.getSelected())) {
            ll_button_tv.setText("点击订阅");
            ll_button_tv.setTextColor(0xFF5D9FF5);
        } else if ("1".equals(m.getSelected())) {
            ll_button_tv.setText("已订阅");
            ll_button_tv.setTextColor(0xFF5D9FF5);
        }
        LinearLayout ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
        // The row is stored as the button's tag and read back into dySubmsglsitBean on click; the
        // dialogs themselves use the captured m.
        ll_button.setTag(m);
        ll_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same checks and dialogs as the list item click in initViews, applied to the row
                // bound to this view.
                if (!BaseUtil.isNetworkAvailable(SubMsgActivity.this)) {
                    ToastCoustom.show("当前网络不可用，请检查网络状态");
                } else {
                    if (m.getIs_show() != null && "1".equals(m.getIs_show())) {
                        return;
                    }
                    dySubmsglsitBean = (NewMsgResult) v.getTag();
                    if ("1".equals(m.getSelected())) {
                        new YesOrNODialog(SubMsgActivity.this, "是否取消订阅", null, "取消", "确定", new DialogActionAbstract() {

                            @Override
                            public void rightAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                                doUnsubThread(m.getId(), "0");
                            }

                            @Override
                            public void leftAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else if ("0".equals(m.getSelected())) {
                        new YesOrNODialog(SubMsgActivity.this, "是否订阅该订阅号", null, "取消", "确定", new DialogActionAbstract() {

                            @Override
                            public void rightAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                                doUnsubThread(m.getId(), "1");
                            }

                            @Override
                            public void leftAction(YesOrNODialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * 检查本地数据库有无相应数据，有则更新，无则插入
     *
     * @param datalist 请求回来的数据
     */
    private void saveSubForDB(List<NewMsgResult> datalist) {
        // Writes each reply row for the current user: it updates the row when one already exists
        // and inserts it otherwise. The reserve columns carry type, is_show, first_char, url and
        // is_local, in that order.
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0, len = datalist.size(); i < len; i++) {
                NewMsgResult resultBean = datalist.get(i);
                SubscriptionNumEntity entity = new SubscriptionNumEntity();
                entity.setUserID(BaseUtil.getLoginCached(SubMsgActivity.this).getUserId());
                entity.setSubscriptionID(resultBean.getId());
                entity.setLogoiconID(resultBean.getLogo());
                entity.setSubscriptionInstruction(resultBean.getIntroduce());
                entity.setSubscriptionName(resultBean.getName());
                entity.setSubscriptionStatus(resultBean.getSelected()); // 1：订阅 0：未订阅
                entity.setReserve01(resultBean.getType()); // 类型
                entity.setReserve02(resultBean.getIs_show()); // 是否默认订阅
                entity.setReserve03(resultBean.getFirst_char()); // 关键字
                entity.setReserve04(resultBean.getUrl());
                entity.setReserve05(resultBean.getIs_local());
                // The lookup key is the subscription id plus cache's user id. The entity's user id
                // comes from a fresh getLoginCached call above, which reads the same source.
                if (mLocalConnector.selectSubscription(resultBean.getId(), cache.getUserId())) {// 已有，做update处理
                    mLocalConnector.UpdateSubInfoEntity(entity, resultBean.getId(), cache.getUserId());
                } else {
                    mLocalConnector.saveSubscription(entity);
                }
            }
        }
        // Runs once, after all rows are written, not once per row.
        new TagUtil(this).getAllTags();
    }

    @Override
    public void onClick(View v) {
        // Only title_finish is handled; a click on title_right also arrives here and falls through
        // to default.
        int id = v.getId();
        switch (id) {
            case R.id.title_finish:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rows of the latest successful list reply. initViews reads it through filledData, so it must
     * be set before initViews runs.
     */
    List<NewMsgResult> datalist;
    BaseResult<?> unsubResult;

    /**
     * Serialises the three map entries with fastjson, escapes the JSON with Uri.encode and appends
     * it to Constants.Api. first_character is sent as an empty value. A null cache leads to the
     * login redirect, while a cache whose user id is null sends nothing and does not redirect.
     */
    private void doThread() {
        cache = BaseUtil.getLoginCached(SubMsgActivity.this);
        if (cache != null && cache.getUserId() != null) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("serviceId", "14000015");
            map.put("userid", cache.getUserId());
            map.put("first_character", "");
            String params = JSON.toJSONString(map);
            String encodeUrl = Uri.encode(params);
            RequestUtil.post(Constants.Api + encodeUrl, new JsonCallback<BaseRowsResponse<NewMsgResult>>() {
                @Override
                public void onSuccess(Response<BaseRowsResponse<NewMsgResult>> response) {
                    BaseRowsResponse<NewMsgResult> result = response.body();
                    // checkRows decides success. An empty rows list closes the dialog but leaves
                    // the shown list and the database as they were.
                    if (VerifyUtil.checkRows(result)) {
                        loadingDialog.dismiss();
                        datalist = result.getDataset().getRows();
                        if (datalist != null && datalist.size() > 0) {
                            // initViews runs before saveSubForDB, so the list appears before the
                            // database writes start.
                            initViews();
                            // 存库
                            saveSubForDB(datalist);
                        }
                    } else {
                        loadingDialog.dismiss();
                        // A failed check shows the server's message in a one-button dialog titled
                        // 订阅失败.
                        new YesDialog(SubMsgActivity.this, "订阅失败", result.getMsg(), "确定", new YesDialogActionAbstract() {
                            @Override
                            public void action(YesDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }

                @Override
                public void onError(Response<BaseRowsResponse<NewMsgResult>> response) {
                    // The super call runs JsonCallback's own error handling first; here only the
                    // loading dialog is closed.
                    super.onError(response);
                    loadingDialog.dismiss();
                }
            });

        } else if (cache == null) {
            // After 500 ms, message 999 sends the user to the login screen.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(999);
                }
            }, 500);
        }
    }

    /**
     * Sends one subscribe change, using the status chosen by the dialogs: "1" subscribes, "0"
     * unsubscribes. No loading dialog is shown for it. On success, tags are refreshed and doThread
     * reloads the whole list, rerunning initViews and saveSubForDB, so the rows then shown come
     * from the server.
     */
    private void doUnsubThread(String id, String status) {// 取消/订阅
        cache = BaseUtil.getLoginCached(SubMsgActivity.this);
        if (cache != null && cache.getUserId() != null) {
            Map<String, String> map_params = new HashMap<String, String>();
            map_params.put("serviceId", "700008");
            map_params.put("userid", cache.getUserId());
            map_params.put("status", status);
            map_params.put("id", id);
            String params = JSON.toJSONString(map_params);
            String encodeUrl = Uri.encode(params);
            RequestUtil.post(Constants.Api + encodeUrl, new JsonCallback<BaseResponse<String>>() {
                @Override
                public void onSuccess(Response<BaseResponse<String>> response) {
                    BaseResponse<String> result = response.body();
                    if (VerifyUtil.checkStatus(result)) {
                        loadingDialog.dismiss();
                        // 更新订阅
                        new TagUtil(SubMsgActivity.this).getAllTags();
                        // The reload rebuilds the adapter from the new reply, so the toggled row
                        // shows its new label.
                        doThread();
                    } else {
                        loadingDialog.dismiss();
                        new YesDialog(SubMsgActivity.this, "订阅失败", result.getMsg(), "确定", new YesDialogActionAbstract() {
                            @Override
                            public void action(YesDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }

            });
        } else if (cache == null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(999);
                }
            }, 500);
        }
    }

    private static final int MSG_SET_TAGS = 1002;

    /**
     * Converting to a HashSet sends each tag once. The set then goes to mTAgHandler, which makes
     * the JPush call on the handler's thread.
     */
    public void setTagForJpush(List<String> tag) {
        Set<String> tagSet = new HashSet<String>(tag);
        mTAgHandler.sendMessage(mTAgHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Handles MSG_SET_TAGS messages, which come from setTagForJpush and from the retry in
     * mTagsCallback; in both cases msg.obj is a Set<String>.
     */
    private final Handler mTAgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    try {
                        // An exception from this call is printed and logged, and these tags are
                        // not retried.
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "在MainActiivty中设置TAG失败.");
                    }
                    break;
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 only logs. For 6002, the same tag set is queued again after 60 000 ms, but
            // only when ExampleUtil.isConnected reports a connection; other codes are dropped. A
            // retry that gets 6002 again schedules another delayed retry.
            switch (code) {
                case 0:
                    // 批量添加命令成功
                    Log.i(TAG, "在MainActiivty中批量设置TAG成功.");
                    break;
                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mTAgHandler.sendMessageDelayed(mTAgHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);// 网络原因导致失败时，60秒后进行重试
                    }
                    break;
            }
        }
    };
}
