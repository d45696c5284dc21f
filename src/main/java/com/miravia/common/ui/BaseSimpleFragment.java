/*
 * Abstract fragment that wraps a subclass layout in a shared shell holding a pull-to-refresh
 * layout and a status overlay, and passes through controls for both. onCreateView inflates the
 * shell, nests the layoutId() view inside it, and registers this fragment as the refresh,
 * load-more and retry listener. The empty onRefresh, onLoadMore and retry hooks are for subclasses
 * to override. After loading, a subclass calls finishRefresh or finishLoadMore and one of the show
 * methods; showContent chooses success, empty or net error from current connectivity.
 */
package com.miravia.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.miravia.common.R;
import com.miravia.common.widget.StatusLayout;

public abstract class  BaseSimpleFragment extends Fragment implements StatusLayout.StatusCallback,
        OnRefreshListener, OnLoadMoreListener {

    protected ViewGroup root_layout;
    protected RelativeLayout content_container;
    private SmartRefreshLayout refresh_layout;
    private StatusLayout status_layout;
    private FrameLayout content_layout;
    private boolean isVisibleToUser;
    /**
     * Created in onCreate so it exists before any delayed showSuccess call; its pending callbacks
     * are removed in onDestroy.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shell's root must be a LinearLayout or this cast throws. Inflating with no parent
        // means the root's own layout attributes are not applied.
        root_layout = (LinearLayout) inflater.inflate(R.layout.base_simple_layout, null);
        refresh_layout = root_layout.findViewById(R.id.refresh_layout);
        content_container = root_layout.findViewById(R.id.container);
        // Both gestures start disabled, so a subclass must call setEnableRefresh or
        // setEnableLoadMore to get pull behavior.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);

        content_layout = root_layout.findViewById(R.id.content_layout);
        status_layout = root_layout.findViewById(R.id.status_layout);
        status_layout.setCallback(this);
        // The subclass content is inflated without a parent and given MATCH_PARENT params
        // explicitly, so it fills content_layout whatever its root declares.
        View contentView = inflater.inflate(layoutId(), null);
        content_layout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract int layoutId();

    /*下拉刷新上拉加载*/
    public void setEnableRefresh(boolean enableRefresh) {
        refresh_layout.setEnableRefresh(enableRefresh);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        refresh_layout.setEnableLoadMore(enableLoadMore);
    }

    /**
     * Starts a refresh from code; the layout reports it to onRefresh through the listener set in
     * onCreateView.
     */
    public void autoLoad() {
        refresh_layout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    public void finishRefresh() {
        refresh_layout.finishRefresh();
    }

    public void finishRefresh(int delayed) {
        refresh_layout.finishRefresh(delayed);
    }

    public void finishLoadMore() {
        refresh_layout.finishLoadMore();
    }

    /*状态页布局*/

    public void showEmpty() {
        status_layout.showEmpty();
    }

    public void showNetError() {
        status_layout.showNetError("");
    }

    public void showSuccess() {
        status_layout.showSuccess();
    }

    public void showLoading() {
        status_layout.showLoading();
    }

    public void showSuccess(int time) {
        // Waits time milliseconds, then ends the refresh animation and hides the status overlay.
        // Runs still pending are removed in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
                status_layout.showSuccess();
            }
        }, time);
    }

    public void showContent() {
        if (NetworkUtils.isConnected()) {
            showSuccess();
        } else {
            showNetError();
        }
    }

    /**
     * When connected, empty selects either the no-data page or a hidden overlay; when offline, the
     * net-error page shows whatever empty is. For example, showContent(true) while online shows
     * the empty page.
     */
    public void showContent(boolean empty) {
        if (NetworkUtils.isConnected()) {
            if (empty) {
                showEmpty();
            } else {
                showSuccess();
            }
        } else {
            showNetError();
        }
    }

    @Override
    public void retry() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
