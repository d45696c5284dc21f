/*
 * Lists locally stored messages for one category, filtered to the logged-in user, and marks the
 * unread ones as read. The category comes from the launching intent's "title" extra, and the user
 * id from the cached login. onCreate loads the list, marks it read, builds the views and then
 * registers a receiver, and each broadcast repeats the load, mark-read and list rebuild. Tapping a
 * row opens XXPushWebViewActivity with that message's web URL, and onDestroy unregisters the
 * receiver.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.zalrenex.pullrefresh.ui.PullToRefreshBase;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XXNoticeActivity extends BaseActivity implements GetViewListener, View.OnClickListener{
	LinearLayout title_finish,title_right,xxnotice_item_show;
	PullToRefreshListView pulllistview;
	ListView listview;
	TextView xxnotice_item_content,xxnotice_item_title,xxnotice_item_time;
	List<MessageEntity> datalist;
	LoginCache cache;
	/**
	 * Formats times as month-day and 24-hour time, for example "03-05 14:07".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
	LocalConnector mConnector;
	String title_from_TabNotice;//判断XXNoticeActivity是哪个图标下的子页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_xxnotice);
		cache = BaseUtil.getLoginCached(this);
		// The category is set only when the extra is non-null and non-empty; otherwise it stays
		// null and is passed to the queries as null.
		if(getIntent().getExtras().getString("title")!=null && !getIntent().getExtras().getString("title").equals("")){
			title_from_TabNotice = getIntent().getExtras().getString("title");
		} 
		mConnector = new LocalConnector(this, null);
		getDatalist();
		updateIsRead();
		// initView must run before initList, because initList uses the listview found here.
		initView();
		initList();
		receiver = new UIReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.test");
		registerReceiver(receiver, filter);
	}
	private void initView() {
		title_finish = (LinearLayout) findViewById(R.id.title_finish);
		title_finish.setOnClickListener(this);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		pulllistview = (PullToRefreshListView) findViewById(R.id.xxnotice_list);
		listview = pulllistview.getRefreshableView();
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);
	}
	private void initList() {
		// Each call builds a new adapter over the current datalist, so the broadcast handler can
		// swap in freshly loaded data.
		AllCompositeViewAdapter<MessageEntity> adapter = new AllCompositeViewAdapter<MessageEntity>(R.layout.message_xxnotice_list_item, datalist, this);
		listview.setAdapter(adapter);
		addScrollListener(pulllistview, listview,adapter);
		adapter.notifyDataSetChanged();
	}
	public void getDatalist(){
		// This query and the unread query below both filter by the same category and user id.
		datalist = mConnector.selectStrMessageEntity(title_from_TabNotice, cache.getUserId());
	}
	/**
	 * 把列表中的消息全部设置为已读
	 */
	private void updateIsRead() {
		List<MessageEntity> unReadDatalist = mConnector.selectStrUnReadMessageEntity(title_from_TabNotice, cache.getUserId());
		// The database is written only when unread entries exist. Each entry gets isRead "1", and
		// the list is then passed to updateIsRead together with the string "isRead".
		if(unReadDatalist.size()>0){
			for(int i = 0;i<unReadDatalist.size();i++){
				unReadDatalist.get(i).setIsRead("1");
			}
			mConnector.updateIsRead(unReadDatalist, "isRead");
		}
	}
	@Override
	public void getView(View convertView, Object object, int position, ViewGroup parent) {
		final MessageEntity entity = (MessageEntity)object;
		xxnotice_item_title = (TextView)convertView.findViewById(R.id.xxnotice_item_title);
		xxnotice_item_time = (TextView)convertView.findViewById(R.id.xxnotice_item_time);
		xxnotice_item_content = (TextView)convertView.findViewById(R.id.xxnotice_item_content);
		xxnotice_item_show = (LinearLayout)convertView.findViewById(R.id.xxnotice_item_show);
		if(entity.getDingyueName() != null && !"".equals(entity.getDingyueName())){
			if(entity.getDingyueName().length()>11){
				xxnotice_item_title.setText(entity.getDingyueName().substring(0, 11)+"...");
			}else{
				xxnotice_item_title.setText(entity.getDingyueName());
			}
			
		}else{
			xxnotice_item_title.setText(entity.getTitle());
		}
		xxnotice_item_time.setText(entity.getCreated());
		// Only non-null content is set and made visible, while the show area below is hidden on
		// every row.
		if(entity.getContent()!=null ){
			xxnotice_item_content.setText(entity.getContent());
			xxnotice_item_content.setVisibility(View.VISIBLE);
		}
		xxnotice_item_show.setVisibility(View.GONE);
	}
	public void addScrollListener(PullToRefreshListView pullListView,final ListView listview_my,final AllCompositeViewAdapter<MessageEntity> adapter) {
		// All pull and scroll loading is turned off, so the empty refresh callbacks below never
		// fire.
		pullListView.setPullLoadEnabled(false);
		pullListView.setPullRefreshEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		listview_my.setAdapter(adapter);
		listview_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes datalist directly, and the entity's web URL is
				// passed under the key Constants.MAIN2WEBVIEWNEWS.
				final MessageEntity entity = datalist.get(position);
				Intent intent = new Intent(XXNoticeActivity.this,XXPushWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(Constants.MAIN2WEBVIEWNEWS, entity.getWeburl());
				intent.putExtras(bundle);
				XXNoticeActivity.this.startActivity(intent);
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		setLastUpdateTime(pullListView);
	}
	private void setLastUpdateTime(PullToRefreshListView pullListView) {
		// The label shows the current time, formatted by mDateFormat; a time of 0 would give an
		// empty string.
		String text = formatDateTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(text);
	}
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_finish:
			finish();
			break;
		}
	}
	UIReceiver receiver;
	public class UIReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data is reloaded before the list is rebuilt, so messages that arrived are marked
			// read and shown.
			getDatalist();
			updateIsRead();
			initList();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

}
