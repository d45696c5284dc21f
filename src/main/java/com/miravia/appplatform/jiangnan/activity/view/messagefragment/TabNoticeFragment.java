/*
 * Lists the system-message entry and the user's subscription accounts from the local database,
 * each with its unread count. refresh rebuilds the list as a null placeholder for the system entry
 * followed by the accounts, reloads the login cache and the system unread count, and notifies the
 * adapter. It runs on every resume and whenever the "android.intent.action.test" broadcast
 * arrives. The adapter calls back into getView to bind each row, and a tap opens either the system
 * notice list or the chosen account's pushed messages.
 */
package com.miravia.appplatform.jiangnan.activity.view.messagefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.NoticeListActivity;
import com.miravia.appplatform.jiangnan.activity.SubMsgActivity;
import com.miravia.appplatform.jiangnan.activity.XXPushActivity;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅 tab: the system-message entry and the user's subscription accounts, each with its unread count.
 */
public class TabNoticeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, GetViewListener {

    /** Row 0 (null) is the system-message entry, the rest are the subscription accounts. */
    private final List<SubscriptionNumEntity> accounts = new ArrayList<>();
    /**
     * Computed in refresh and read in getView for row 0, so it changes only after a refresh.
     */
    private int systemUnread;
    /**
     * Set in refresh. Accounts after row 0 are added only when it is non-null, which getView
     * relies on when it queries their unread counts.
     */
    private LoginCache cache;
    private LocalConnector mLocalConnector;
    private AllCompositeViewAdapter<SubscriptionNumEntity> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tabnotice, container, false);
        mLocalConnector = new LocalConnector(getActivity(), null);
        root.findViewById(R.id.title_finish).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.tv_title_logo)).setText("订阅");
        ((ImageView) root.findViewById(R.id.title_right_icon)).setImageResource(R.drawable.add_normal);
        root.findViewById(R.id.title_right).setOnClickListener(this);
        ListView listView = (ListView) root.findViewById(R.id.tabnotice_list);
        // The adapter holds accounts itself, so refresh changes the list in place and then
        // notifies the adapter.
        adapter = new AllCompositeViewAdapter<>(R.layout.tabnotice_item, accounts, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter("android.intent.action.test");
        // Registered on the activity in onCreateView and unregistered in onDestroyView, keeping
        // one registration per view.
        getActivity().registerReceiver(receiver, filter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void refresh() {
        // The null placeholder is re-added after each clear, so position 0 is always the system
        // entry, even with no login.
        accounts.clear();
        accounts.add(null);
        systemUnread = 0;
        cache = BaseUtil.getLoginCached(getActivity());
        if (cache != null) {
            List<SubscriptionNumEntity> list = mLocalConnector.selectAllMessageByDingyuehao(cache.getUserId());
            if (list != null) {
                accounts.addAll(list);
            }
            systemUnread = mLocalConnector.selectSystemUnReadMessage(cache.getUserId());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            startActivity(new Intent(getActivity(), SubMsgActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions map straight onto accounts because the list has no header rows.
        SubscriptionNumEntity entity = accounts.get(position);
        if (entity == null) {
            intent = new Intent(getActivity(), NoticeListActivity.class);
            intent.putExtra("title", "系统消息");
            // The title and id "1" are the extras NoticeListActivity receives for the system
            // entry.
            intent.putExtra("id", "1");
        } else {
            intent = new Intent(getActivity(), XXPushActivity.class);
            intent.putExtra("dingyueID", entity.getSubscriptionID());
            intent.putExtra("name", entity.getSubscriptionName());
        }
        startActivity(intent);
    }

    /** Binds a row: the null item (row 0) is the system-message entry, the rest are subscription accounts. */
    @Override
    public void getView(View convertView, Object item, int position, ViewGroup parent) {
        ImageView icon = (ImageView) convertView.findViewById(R.id.tabnotice_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tabnotice_name);
        TextView unread = (TextView) convertView.findViewById(R.id.tabnotice_unread);
        int count;
        if (item == null) {
            icon.setImageResource(R.drawable.notice_image_default);
            name.setText("系统消息");
            count = systemUnread;
        } else {
            SubscriptionNumEntity entity = (SubscriptionNumEntity) item;
            // The default logo is set first because rows are recycled, so an old logo would
            // otherwise show until the new image loads.
            icon.setImageResource(R.drawable.app_moren);
            ImageLoader.getInstance().displayImage(Constants.DOWNLOADPATH + entity.getLogoiconID(), icon);
            name.setText(entity.getSubscriptionName());
            // Account unread counts are read from the database on each bind, unlike systemUnread,
            // which is stored by refresh.
            count = mLocalConnector.selectDingyueUnReadMessage(cache.getUserId(), entity.getSubscriptionID());
        }
        unread.setText(String.valueOf(count));
        // A zero count hides the badge instead of showing 0.
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
