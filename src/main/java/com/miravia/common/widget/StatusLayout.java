/*
 * Overlay view that shows a loading spinner, a clickable message panel with an image and text, or
 * hides itself entirely. The layout_status layout is inflated once in the constructor, and
 * initView caches its child views. Each public show method then sets this view's, the spinner's
 * and the panel's visibility together. A tap on the panel is forwarded to the registered
 * StatusCallback as a retry.
 */
package com.miravia.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.common.R;
import com.wang.avi.AVLoadingIndicatorView;

public class StatusLayout extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout root_view;
    private AVLoadingIndicatorView icon_loading;
    private RelativeLayout content;
    private ImageView img_status;
    private TextView tv_message;
    private StatusCallback callback;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so it is added with explicit MATCH_PARENT params to fill this
        // view.
        root_view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_status, null);
        addView(root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        init();
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    private void init() {
        initView();
    }

    private void initView() {
        icon_loading = root_view.findViewById(R.id.icon_loading);
        content = root_view.findViewById(R.id.content);
        img_status = root_view.findViewById(R.id.img_status);
        tv_message = root_view.findViewById(R.id.tv_message);
        content.setOnClickListener(this);
    }

    private void hideLoading() {
        // hide() is called only while the spinner is on screen; the spinner is then made GONE
        // either way so it takes no space.
        if (icon_loading.isShown()) {
            icon_loading.hide();
        }
        icon_loading.setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        content.setVisibility(GONE);
        icon_loading.setVisibility(VISIBLE);
        // The message panel is hidden so that only the spinner shows, and show() starts the
        // indicator's animation.
        icon_loading.show();
    }

    private void showContent() {
        hideLoading();
        content.setVisibility(VISIBLE);
    }

    /**
     * show error
     */
    public void showError() {
        // Shows the panel with whatever image and text it last had, since neither is set here.
        setVisibility(VISIBLE);
        showContent();
    }

    public void showNetError(String message) {
        setVisibility(VISIBLE);
        showContent();
        hideLoading();
        // An empty message shows the default text.
        tv_message.setText(TextUtils.isEmpty(message) ? "网络异常,请点击重试" : message);
        img_status.setImageResource(R.mipmap.icon_net_error);
    }

    /**
     * Hides the whole overlay so the content underneath becomes visible again.
     */
    public void showSuccess() {
        hideLoading();
        content.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void showEmpty() {
        setVisibility(VISIBLE);
        hideLoading();
        showContent();
        tv_message.setText("暂无数据");
        img_status.setImageResource(R.mipmap.icon_no_data);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before setCallback is called or after the callback is set to null.
        if (callback != null) {
            callback.retry();
        }
    }

    public interface StatusCallback {
        void retry();
    }
}
