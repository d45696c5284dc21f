/*
 * Shows a comment box limited to 140 characters and, under it, a list of the user's earlier
 * entries fetched from the server. Submitting and loading both build a JSON map, URI-encode it,
 * append it to Constants.Api, and handle the reply in a JsonCallback. A successful submit clears
 * the box and calls doTcThread again, so the list reloads. Each successful load copies the
 * returned rows into datalist and rebuilds the adapter through initListview, and getView binds
 * each row. The activity is its own click listener and its own row-binding listener.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.GetAgreeListResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.YesDialogActionAbstract;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.UnicodeUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ContainsEmojiEditText;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.LoadingDialog;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;
import com.zalrenex.pullrefresh.ui.PullToRefreshBase;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TCActivity extends BaseActivity implements View.OnClickListener, GetViewListener {
    TextView tv_title_logo;
    Button btn_tc_submit;
    ContainsEmojiEditText tc_content;
    LinearLayout title_finish, title_right;
    TextView tc_ts;
    TextView title_add;
    ImageView title_right_icon;
    /**
     * Created again by initListview on every successful load; it binds each row through this
     * activity's getView.
     */
    AllCompositeViewAdapter<GetAgreeListResult> adapter;
    PullToRefreshListView tclistview;
    /**
     * Character limit kept by the text watcher; the hint shows contentMaxCount minus the current
     * length.
     */
    int contentMaxCount = 140;
    /**
     * Page number sent with each list request; pull-down sets it back to 1 and pull-up adds one
     * before reloading.
     */
    int currentPage = 1;
    private ListView listview;
    /**
     * Read fresh from the login cache on every submit, unlike mCache.
     */
    private LoginCache cache;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same list object.
     */
    private List<GetAgreeListResult> datalist = new ArrayList<>();
    /**
     * Holds the rows of the most recent list reply; its old contents are cleared before it is
     * replaced.
     */
    List<GetAgreeListResult> savalist = new ArrayList<>();
    LoadingDialog loadingDialog;
    /**
     * Read once in initView; while it or its user id is null, doTcThread sends no request.
     */
    LoginCache mCache;
    /**
     * Formats the pull-to-refresh last-update label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
            Locale.CHINA);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc);
        initView();
    }

    private void initView() {
        // Used by both request paths: submit dismisses it in either branch, and doTcThread's
        // onFinish dismisses it only if it is showing.
        loadingDialog = new LoadingDialog(this, "提交中...");
        loadingDialog.setCanceledOnTouchOutside(true);
        title_right = (LinearLayout) findViewById(R.id.title_right);
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        btn_tc_submit = (Button) findViewById(R.id.btn_tc_submit);
        tc_content = (ContainsEmojiEditText) findViewById(R.id.tc_content);
        tc_ts = (TextView) findViewById(R.id.tc_ts);
        title_add = (TextView) findViewById(R.id.title_add);
        title_right_icon = (ImageView) findViewById(R.id.title_right_icon);

        // The title's right button is hidden but still wired to the same submit path as
        // btn_tc_submit.
        title_right.setVisibility(View.INVISIBLE);
        title_right.setOnClickListener(this);
        title_add.setText("提交");
        title_finish.setOnClickListener(this);
        tv_title_logo.setText("点个赞");
        btn_tc_submit.setOnClickListener(this);
        tclistview = (PullToRefreshListView) findViewById(R.id.tclistview);
        // Shows the remaining characters and cuts input beyond contentMaxCount
        tc_content.addTextChangedListener(new TextWatcher() {
            private int selectionEnd;
            private int selectionStart;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps the whole new text so afterTextChanged can test its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count can go negative for a moment: at 141 characters the hint
                // shows -1 before the extra character is cut.
                int maxNum = contentMaxCount - s.length();
                tc_ts.setText("最多不超过" + maxNum + "个字");
                selectionStart = tc_content.getSelectionStart();
                selectionEnd = tc_content.getSelectionEnd();
                // Over the limit, the character just before the cursor is deleted, the text is set
                // again, and the cursor is put back at the saved selection start.
                if (temp.length() > contentMaxCount) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    tc_content.setText(s);
                    tc_content.setSelection(tempSelection);
                }
            }
        });
        // Must be set before doTcThread runs, since that method reads it to decide whether to
        // load.
        mCache = BaseUtil.getLoginCached(this);
        // Loads the first page as soon as the views exist.
        doTcThread();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_finish:
                finish();
                break;
            case R.id.title_right:
            case R.id.btn_tc_submit:
                // Both submit controls share one path.
                doThread();
                break;

            default:
                break;
        }
    }

    private void doThread() {
        // Read again on each submit, so a login made after this screen opened is seen here.
        cache = BaseUtil.getLoginCached(this);
        // With a cache but no user id nothing happens; only a missing cache sends the user to
        // login.
        if (cache != null && cache.getUserId() != null) {
            // Only a completely empty box is rejected; text made only of spaces is still sent.
            if (tc_content.getText().toString().equals("")) {
                ToastCoustom.show("请输入评论内容");
            } else {
                Map<String, Object> jsonMap = new HashMap<String, Object>();
                jsonMap.put("serviceId", "300003");
                jsonMap.put("apppackage", Constants.APPPACKAGE);
                jsonMap.put("userid", cache.getUserId());
                // The text goes through UnicodeUtil.decode before sending, while getView runs
                // stored comments through UnicodeUtil.encode before showing them.
                jsonMap.put("comments", UnicodeUtil.decode(tc_content.getText().toString()));
                // The whole request travels in the URL: the map is turned into JSON, URI-encoded,
                // and appended to Constants.Api.
                String paramStr = Uri.encode(JSON.toJSONString(jsonMap));
                RequestUtil.post(Constants.Api + paramStr,
                        new JsonCallback<BaseResponse<String>>() {
                            @Override
                            public void onSuccess(Response<BaseResponse<String>> response) {
                                BaseResponse result = response.body();
                                // VerifyUtil.check judges the reply body; both branches dismiss
                                // the loading dialog first.
                                if (VerifyUtil.check(result)) {
                                    loadingDialog.dismiss();
                                    new YesDialog(TCActivity.this, "点赞成功", "", "确定", new YesDialogActionAbstract() {
                                        @Override
                                        public void action(YesDialog yesDialog) {
                                            yesDialog.dismiss();
                                            // Confirming the success dialog clears the box and
                                            // reloads the list, so the new entry can appear.
                                            tc_content.setText("");
                                            doTcThread();

                                        }
                                    }).show();
                                } else {
                                    loadingDialog.dismiss();
                                    // Uses the server's message from the reply as the dialog body.
                                    new YesDialog(TCActivity.this, "评论失败", result.getMsg(), "确定", new YesDialogActionAbstract() {
                                        @Override
                                        public void action(YesDialog yesDialog) {

                                            yesDialog.dismiss();

                                        }
                                    }).show();
                                }
                            }

                            @Override
                            public void onError(Response<BaseResponse<String>> response) {
                                // Network errors get only JsonCallback's default handling; no
                                // dialog is shown here.
                                super.onError(response);
                            }
                        });
            }
        } else {
            if (cache == null) {
                // Login opens and this screen closes, so coming back from login does not return to
                // this instance.
                startActivity(new Intent(this, LoginActivityNew.class));
                finish();
            }
        }
    }

    private void initListview() {
        // Runs after every successful load, so a new adapter is built and set each time around the
        // same datalist.
        listview = tclistview.getRefreshableView();
        listview.setDivider(null);
        listview.setVerticalScrollBarEnabled(false);
        adapter = new AllCompositeViewAdapter<>(R.layout.agree_list_item, datalist, this);
        listview.setAdapter(adapter);
        // Also sets the adapter on the list again and stamps the last-update label with the
        // current time.
        addScrollListener(tclistview, listview, adapter);
        adapter.notifyDataSetChanged();
    }

    private void doTcThread() {
        if (mCache != null && mCache.getUserId() != null) {
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("serviceId", "300014");
            jsonMap.put("userid", mCache.getUserId());
            // Asks for up to 30 rows of page currentPage.
            jsonMap.put("page", currentPage);
            jsonMap.put("rows", 30);
            String paramStr = Uri.encode(JSON.toJSONString(jsonMap));
            RequestUtil.post(Constants.Api + paramStr,
                    new JsonCallback<BaseRowsResponse<GetAgreeListResult>>() {
                        @Override
                        public void onSuccess(Response<BaseRowsResponse<GetAgreeListResult>> response) {
                            BaseRowsResponse<GetAgreeListResult> listResponse = response.body();
                            // The list is made visible on any successful reply, even one with no
                            // rows.
                            if (VerifyUtil.checkRows(listResponse)) {
                                tclistview.setVisibility(View.VISIBLE);
                                if (savalist != null && savalist.size() > 0) {
                                    savalist.clear();
                                }
                                // savalist is replaced by the reply's row list, not filled from
                                // it.
                                savalist = listResponse.getDataset().getRows();

                                // An empty or null page leaves datalist and the adapter as they
                                // were, so the earlier rows stay on screen.
                                if (savalist != null && savalist.size() > 0) {
                                    datalist.clear();
                                    // Replaces rather than appends: a load of page 2 leaves only
                                    // page 2's rows in datalist.
                                    datalist.addAll(savalist);
                                    initListview();
                                }
                            } else {
                                // Default text, used when the reply carries no message.
                                String msg = "加载失败,请重试...";
                                if (listResponse.getMsg() != null) {
                                    msg = listResponse.getMsg();
                                }
                                new YesDialog(TCActivity.this, "加载失败", msg, "确定", new YesDialogActionAbstract() {
                                    @Override
                                    public void action(YesDialog yesDialog) {
                                        yesDialog.dismiss();
                                    }
                                }).show();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success and failure alike, so the dialog closes on either
                            // outcome.
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    });
        }
    }

    /**
     * Switches off pull-down, pull-up and scroll loading on the list, sets the adapter, and
     * registers page handlers that reload through doTcThread.
     */
    public void addScrollListener(PullToRefreshListView pullListView, ListView listview, AllCompositeViewAdapter<GetAgreeListResult> adapter) {
        pullListView.setPullLoadEnabled(false);
        pullListView.setPullRefreshEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        listview.setAdapter(adapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from the first page.
                currentPage = 1;
                doTcThread();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves on one page; because a load replaces datalist, the list then holds
                // only that page.
                currentPage = currentPage + 1;
                doTcThread();
            }
        });
        setLastUpdateTime(pullListView);
    }

    private void setLastUpdateTime(PullToRefreshListView mPullRefreshListView) {
        String text = formatDateTime(System.currentTimeMillis());
        mPullRefreshListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {

        // A zero time gives an empty label instead of a formatted epoch time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void getView(View view, Object data, int position, ViewGroup viewGroup) {
        GetAgreeListResult item = (GetAgreeListResult) data;
        TextView comments = (TextView) view.findViewById(R.id.comments);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView year = (TextView) view.findViewById(R.id.year);
        if (item.getTime() != null) {
            // Expects a time with at least three slash-separated parts: for a/b/c, time shows b/c
            // and year shows a, and any parts after the third are dropped.
            String[] dateParts = item.getTime().split("/");
            // With fewer than three parts, this call sets neither field.
            if (dateParts.length >= 3 && dateParts != null) {
                time.setText(dateParts[1] + "/" + dateParts[2]);
                year.setText(dateParts[0]);
            }
        }
        comments.setText(UnicodeUtil.encode(item.getComments()));
    }

    /**
     * Waits 500 ms off the main thread, then refreshes the adapter and ends both pull states on
     * the list.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // An interrupted sleep is swallowed, and the task still returns and runs
                // onPostExecute.
                Thread.sleep(500);
            } catch (Exception e) {

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            adapter.notifyDataSetChanged();
            // Both completion calls are made, so whichever pull is active is ended.
            tclistview.onPullDownRefreshComplete();
            tclistview.onPullUpRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
