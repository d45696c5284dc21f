/*
 * Shows the locally stored push messages for one subscription id and the logged-in user, marks
 * them all as read, and lists them; tapping a row opens XXPushWebViewActivity with that message's
 * web URL. onCreate reads the extras, loads and marks the data, then builds the views and the
 * list; this order matters because initList needs both the views from initView and datalist. A
 * receiver for the action "android.intent.action.test" repeats the load, mark and list steps,
 * which XXPushWebViewActivity triggers through its send method. Pulling to refresh or load more is
 * switched off, so the broadcast is the only way the list reloads.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class XXPushActivity extends BaseActivity implements GetViewListener, View.OnClickListener {
	LocalConnector mConnector;
	List<MessageEntity> datalist;
	ListView listview;
	RelativeLayout rl_content, rl_tuijian_failed;
	TextView rong_push_time, rong_push_title, rong_push_date;
	LinearLayout ll_rong_push_web, title_finish, title_right;
	TextView tv_title_logo;
	/**
	 * Only set when the "dingyueID" extra is non-empty; otherwise it stays null and that null is
	 * passed to the query.
	 */
	String dingyueID_from_TabNotice;
	ImageLoader loader = ImageLoader.getInstance();
	ImageView rong_push_image, xxnotice_iv_item;
	PullToRefreshListView pulllistview;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	DisplayImageOptions options;
	UIReceiver receiver;
	LoginCache cache;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xxnotice);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.notice_image_default)//
				.showImageForEmptyUri(R.drawable.notice_image_default)//
				.showImageOnFail(R.drawable.notice_image_default)//
				.cacheInMemory(true)//
				.cacheOnDisc(true)//
				.displayer(new RoundedBitmapDisplayer(0))//
				.build();// 构建完成

		cache = BaseUtil.getLoginCached(this);
		// Empty strings are treated like missing extras, so the fields keep their previous value.
		if (getIntent().getExtras().getString("dingyueID") != null && !getIntent().getExtras().getString("dingyueID").equals("")) {
			dingyueID_from_TabNotice = getIntent().getExtras().getString("dingyueID");
		}
		if (getIntent().getExtras().getString("name") != null && !getIntent().getExtras().getString("name").equals("")) {
			name = getIntent().getExtras().getString("name");
		}

		mConnector = new LocalConnector(this, null);
		// Data is loaded before the views exist; initList later decides from it which of the list
		// or the empty placeholder is shown.
		getDatalist();
		updateIsRead();
		initView();
		initList();

		receiver = new UIReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.test");
		this.registerReceiver(receiver, intentFilter);
	}


	private void initView() {
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_finish.setOnClickListener(this);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);

		tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
		// Without a non-empty name the title keeps the text from the layout.
		if(name!=null&&!"".equals(name))
			tv_title_logo.setText(name);

		pulllistview = (PullToRefreshListView) findViewById(R.id.xxnotice_list);
		rl_tuijian_failed = (RelativeLayout) findViewById(R.id.rl_tuijian_failed);
		listview = pulllistview.getRefreshableView();
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);

	}

	private void initList() {
		// Toggles between the list and the rl_tuijian_failed placeholder, so an empty or null
		// result shows only the placeholder.
		if (datalist != null && datalist.size() > 0) {
			rl_tuijian_failed.setVisibility(View.GONE);
			pulllistview.setVisibility(View.VISIBLE);
		} else {
			rl_tuijian_failed.setVisibility(View.VISIBLE);
			pulllistview.setVisibility(View.GONE);
		}

		// A new adapter is built on every call, so a reload through UIReceiver replaces the old
		// adapter instead of updating it.
		AllCompositeViewAdapter<MessageEntity> adapter = new AllCompositeViewAdapter<MessageEntity>(R.layout.rong_push_item, datalist, this);
		listview.setAdapter(adapter);
		addScrollListener(pulllistview, listview, adapter);
		adapter.notifyDataSetChanged();
	}

	public void getDatalist() {
		// Replaces datalist with a fresh query result keyed by subscription id and the cached
		// user's id.
		datalist = mConnector.selectXXPushList(dingyueID_from_TabNotice, cache.getUserId());
	}

	/**
	 * Sets each entity's isRead to "1" in memory, then writes the whole list back in one call
	 * naming the "isRead" column; an empty list skips the write.
	 */
	private void updateIsRead(){
		if (datalist.size()>0){
			for (int i=0;i<datalist.size();i++){
				datalist.get(i).setIsRead("1");
			}
			mConnector.updateIsRead(datalist,"isRead");
		}
	}
	
	/**
	 * This activity is the adapter's GetViewListener, so this fills one rong_push_item row from
	 * the given MessageEntity. The row fields are shared and overwritten for each row, so after
	 * binding they hold only the last row's views.
	 */
	@Override
	public void getView(View view, Object object, final int position, ViewGroup viewGroup) {
		final MessageEntity item = (MessageEntity) object;
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);

		rong_push_time = (TextView) view.findViewById(R.id.rong_push_time);
		// Drops the first five characters of the creation string; if it starts with a four-digit
		// year and a dash, the rest begins at the month.
		rong_push_time.setText(item.getCreated().substring(5));

		rong_push_title = (TextView) view.findViewById(R.id.rong_push_title);
		rong_push_title.setText(item.getContentTitle());

		rong_push_date = (TextView) view.findViewById(R.id.rong_push_date);
		// Takes the five characters after that prefix, for example "MM-dd", turns the dash into 月
		// and appends 日.
		rong_push_date.setText(item.getCreated().substring(5, 10).replace("-", "月") + "日");

		rong_push_image = (ImageView) view.findViewById(R.id.rong_push_image);
		// An image is loaded and shown only when the image id is non-empty; otherwise the view is
		// hidden so the row collapses.
		if (!"".equals(item.getImgid()) && item.getImgid() != null) {
			loader.displayImage(Constants.DOWNLOADPATH + item.getImgid(), rong_push_image, options, new AnimateFirstDisplayListener());
			rong_push_image.setVisibility(View.VISIBLE);
		} else
			rong_push_image.setVisibility(View.GONE);


		ll_rong_push_web = (LinearLayout) view.findViewById(R.id.ll_rong_push_web);

		rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the item again by position from datalist rather than using the bound item.
				final MessageEntity item = datalist.get(position);
				Intent intent = new Intent(XXPushActivity.this, XXPushWebViewActivity.class);
				Bundle notice_bundle = new Bundle();
				notice_bundle.putString(Constants.MAIN2WEBVIEWNEWS, item.getWeburl());
				intent.putExtras(notice_bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Turns off pull-refresh, pull-load and scroll-load, so the list never refreshes itself.
	 */
	public void addScrollListener(PullToRefreshListView pullListView, ListView currlistview, final AllCompositeViewAdapter<MessageEntity> adapter) {
		// 设置上下拉刷新
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		currlistview.setAdapter(adapter);

		setLastUpdateTime(pullListView);
	}

	private void setLastUpdateTime(PullToRefreshListView pullListView) {
		String text = formatDateTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A zero time gives an empty label instead of a formatted one.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener and activity instance in the
		 * process and only grows.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in over 500 ms only the first time a URI finishes loading; later loads of
				// the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_finish:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(receiver);
	}

	public class UIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same order as onCreate: reload, mark read, rebuild the list.
			getDatalist();
			updateIsRead();
			initList();
		}
	}
}
