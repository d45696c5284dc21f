/*
 * Shows a list of locally stored notices: either system messages or the messages of one
 * subscription, chosen by the "id" extra, with the "title" extra in the header. getDatalist
 * reloads the shared list field from the local database. Every refresh path (onCreate, onResume,
 * the broadcast receiver and a swipe delete) then switches between the empty placeholder and the
 * list, and rebuilds the adapter through initList. A row can be swiped to delete its message, or
 * tapped to mark it read and open its web URL in XXPushWebViewActivity. The receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener{


    ListviewAdapter listviewAdapter;
    SwipeMenuListView lv_message_notice;
    TextView tv_title_logo, title_add;
    LinearLayout title_finish;
    String title;
    /**
     * The value "1" selects system messages in getDatalist. Any other value is passed as the
     * subscription filter, including null when the extra is missing or empty.
     */
    String id;

    RelativeLayout tv_nomsg;
    View viewtop;
    UIReceiver receiver;
    int unReadNum;
    // 图片缓存类
    ImageLoader loader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * The adapter keeps the list reference it was built with, while the swipe and click listeners
     * read this field when an event fires. initList must therefore follow each getDatalist reload
     * so that both point at the same data.
     */
    List<MessageEntity> list;
    //数据访问对象
    LocalConnector mConnector = null;
    Bundle bundle;
    LoginCache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // The connector must exist before getDatalist runs, because the subscription query and
        // each row binding go through it.
        if (mConnector == null) {
            mConnector = new LocalConnector(mContext, null);
        }
        // The cache must be loaded before getDatalist, which reads the user id from it.
        cache = BaseUtil.getLoginCached(mContext);
        // Extras are expected to be present. The title and id are taken only when non-empty;
        // otherwise they stay null.
        bundle = this.getIntent().getExtras();
        if (bundle.getString("title") != null && !"".equals(bundle.getString("title"))) {
            title = bundle.getString("title");
        }
        if (bundle.getString("id") != null && !"".equals(bundle.getString("id"))) {
            id = bundle.getString("id");
        }
        // Views are looked up before the first refresh, because the refresh sets their visibility.
        initView();
        receiver = new UIReceiver();
        // Any broadcast with this action triggers the same reload and view switch as onResume.
        registerReceiver(receiver, new IntentFilter("android.intent.action.test"));
        getDatalist();
        // With no rows, the placeholder is shown and the list and top view are hidden. Otherwise
        // it is the reverse, and the adapter is rebuilt.
        if (list == null || list.size() == 0) {
            tv_nomsg.setVisibility(View.VISIBLE);
            lv_message_notice.setVisibility(View.GONE);
            viewtop.setVisibility(View.GONE);
        } else {
            tv_nomsg.setVisibility(View.GONE);
            lv_message_notice.setVisibility(View.VISIBLE);
            viewtop.setVisibility(View.VISIBLE);
            initList();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle calls onResume right after onCreate, so on first start the query and the
        // adapter build run a second time. On later returns, this picks up changes made while
        // another screen was in front.
        getDatalist();
        if (list == null || list.size() == 0) {
            tv_nomsg.setVisibility(View.VISIBLE);
            lv_message_notice.setVisibility(View.GONE);
            viewtop.setVisibility(View.GONE);
        } else {
            tv_nomsg.setVisibility(View.GONE);
            lv_message_notice.setVisibility(View.VISIBLE);
            viewtop.setVisibility(View.VISIBLE);
            initList();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private void initView() {
        // Image loader options: the stub, empty-URI and failure cases all show app_moren. Images
        // are cached in memory and on disk, and a corner radius of 0 leaves them square.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.app_moren)
                .showImageForEmptyUri(R.drawable.app_moren).showImageOnFail(R.drawable.app_moren).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
        lv_message_notice = (SwipeMenuListView) findViewById(R.id.lv_message_notice);
        lv_message_notice.setDivider(null);
        lv_message_notice.setVerticalScrollBarEnabled(false);
        tv_title_logo = (TextView) findViewById(R.id.tv_title_logo);
        title_add = (TextView) findViewById(R.id.title_add);
        title_finish = (LinearLayout) findViewById(R.id.title_finish);
        // Placeholder shown when there are no messages.
        tv_nomsg = (RelativeLayout) findViewById(R.id.rl_tuijian_failed);
        viewtop = findViewById(R.id.viewtop);
        tv_title_logo.setText(title);
        title_add.setVisibility(View.GONE);
        title_finish.setOnClickListener(this);

    }


    /**
     * Fades an image in over 500 ms, but only the first time its URI finishes loading. The static
     * synchronized list records shown URIs across all instances and loads, and entries are never
     * removed.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter over the current list and attaches the swipe menu and both listeners.
     * For a null or empty list it does nothing, so the previous adapter stays in place.
     */
    private void initList() {
        if (list != null && list.size() > 0) {
            listviewAdapter = new ListviewAdapter(mContext, list);
            lv_message_notice.setAdapter(listviewAdapter);
            listviewAdapter.notifyDataSetChanged();
            // Each row gets a single red delete action, 90 dp wide, with the delete icon.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                    // set item background
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // set item width
                    openItem.setWidth(BaseUtil.dp2px(90, mContext));
                    openItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(openItem);

                }
            };
            lv_message_notice.setMenuCreator(creator);
            lv_message_notice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Only index 0 can occur, since the creator adds exactly one menu item.
                    switch (index) {
                        case 0: // delete
                            // The connector is recreated if it is missing. The message is deleted
                            // by the msgid of the row at this position in the current list, then
                            // the list is reloaded and the view refreshed as on resume.
                            if (mConnector != null) {
                                mConnector.deleteOneMessageEntity(list.get(position)
                                        .getMsgid());
                            } else {
                                mConnector = new LocalConnector(mContext, null);
                                mConnector.deleteOneMessageEntity(list.get(position)
                                        .getMsgid());
                            }
                            getDatalist();
                            if (list == null || list.size() == 0) {
                                tv_nomsg.setVisibility(View.VISIBLE);
                                lv_message_notice.setVisibility(View.GONE);
                                viewtop.setVisibility(View.GONE);
                            } else {
                                tv_nomsg.setVisibility(View.GONE);
                                lv_message_notice.setVisibility(View.VISIBLE);
                                viewtop.setVisibility(View.VISIBLE);
                                initList();
                            }
                            break;
                    }
                }
            });

            lv_message_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MessageEntity mType = list.get(position);
                    // Marks the entity read in memory and then in the database for this user. Only
                    // after that is its web URL opened, passed under the
                    // Constants.MAIN2WEBVIEWNEWS key.
                    mType.setIsRead("1");
                    mConnector.updateDingyueMessageIsRead(mType, cache.getUserId(), mType.getMsgid());
                    Intent intent = new Intent(mContext, XXPushWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.MAIN2WEBVIEWNEWS, mType.getWeburl());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Reloads the list for the logged-in user. An id of "1" fetches system messages through
     * mLocalConnector; any other id, null included, fetches that subscription's messages through
     * mConnector.
     */
    public void getDatalist() {
        if ("1".equals(id)) {
            list = mLocalConnector.selectSystemMess(cache.getUserId());
        } else {
            list = mConnector.selectDingyueMessage(cache.getUserId(), id);
        }
    }

    /**
     * Adapter over the list reference given at construction. getItem and getItemId carry no data,
     * so click handling reads the activity's list by position.
     */
    private class ListviewAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;
        private List<MessageEntity> adapterlist;

        private ListviewAdapter(Context context, List<MessageEntity> messages) {
            mContext = context;
            adapterlist = messages;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            if (adapterlist == null) {
                return 0;
            }
            return adapterlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            final MessageEntity mOrderItem = adapterlist.get(position);
            NoticeItemHolder holder;
            View view;

            // Each row is inflated once and its child views are kept in a NoticeItemHolder tag.
            // Recycled views reuse that holder.
            if (convertView == null) {
                holder = new NoticeItemHolder();
                //inflater解析xml文件中的布局
                view = mInflater.inflate(R.layout.message_notice_list_item_new, null);
                holder.message_notice_title = (TextView) view.findViewById(R.id.message_notice_title);
                holder.message_notice_info = (TextView) view.findViewById(R.id.message_notice_info);
                holder.message_notice_createtime = (TextView) view.findViewById(R.id.message_notice_createtime);
                holder.rl_notice_item = (RelativeLayout) view.findViewById(R.id.rl_notice_item);
                holder.unread = (TextView) view.findViewById(R.id.unread);

                view.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the row's views
                holder = (NoticeItemHolder) convertView.getTag();
                view = convertView;
            }
            // Read state is queried from the database for each row on every bind, not taken from
            // the entity. A result of "0" means unread and shows the badge.
            String unReadNum = mConnector.selectisReadMessage(cache.getUserId(), mOrderItem.getMsgid());
            if ("0".equals(unReadNum)) {
                holder.unread.setVisibility(View.VISIBLE);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            // Only the first ten characters of the creation time are displayed.
            holder.message_notice_createtime.setText(mOrderItem.getCreated().substring(0, 10));
            // Message type "1" shows the body text under the subscription name. Names longer than
            // 15 characters are cut to 14 plus "...": a 20-character name shows its first 14,
            // while a 15-character name shows whole. Other types show the title and the content
            // title.
            if ("1".equals(mOrderItem.getMesType())) {
                holder.message_notice_info.setText(mOrderItem.getContent());
                if (mOrderItem.getDingyueName().length() > 15) {
                    holder.message_notice_title.setText(mOrderItem.getDingyueName().substring(0, 14) + "...");
                } else {
                    holder.message_notice_title.setText(mOrderItem.getDingyueName());
                }
            } else {
                holder.message_notice_title.setText(mOrderItem.getTitle());
                holder.message_notice_info.setText(mOrderItem.getContentTitle());
            }


            return view;
        }
    }

    /**
     * Holds a row's child views so getView can rebind them without looking them up again.
     */
    class NoticeItemHolder {
        TextView message_notice_title;
        TextView unread;
        TextView message_notice_info;
        TextView message_notice_createtime;
        RelativeLayout rl_notice_item;
    }


    /**
     * A dynamically registered receiver runs onReceive on the main thread, so it can update views
     * directly.
     */
    public class UIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context contxt, Intent intent) {
            getDatalist();
            if (list == null || list.size() == 0) {
                tv_nomsg.setVisibility(View.VISIBLE);
                lv_message_notice.setVisibility(View.GONE);
                viewtop.setVisibility(View.GONE);
            } else {
                tv_nomsg.setVisibility(View.GONE);
                lv_message_notice.setVisibility(View.VISIBLE);
                viewtop.setVisibility(View.VISIBLE);
                initList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the header's back area closes the screen.
        if (v.getId() == R.id.title_finish) {
            finish();
        }
    }


}
