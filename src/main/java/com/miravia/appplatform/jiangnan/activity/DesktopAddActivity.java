/*
 * Lists the current user's apps from the local database and lets the user add each one to, or
 * remove it from, the home list kept through SharedListUtil. On every resume, initListview copies
 * the stored home list into the database and binds the rows through AllCompositeViewAdapter, which
 * calls back into getView for each row. Each row's button changes three things together: the
 * stored list, the row's status in the database and the deleted-app table. It also sets the static
 * isAddOrDelete flag to "1" and re-reads the rows. Leaving through the back title button or any
 * key calls setisAdd, which hands the flag to the application object.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.adapter.AllCompositeViewAdapter;
import com.miravia.appplatform.jiangnan.adapter.GetViewListener;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.AppRequest;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.inter.DialogActionAbstract;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DeleteAppEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DeskTopAppEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.SharedListUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;
import com.zalrenex.pullrefresh.ui.PullToRefreshBase;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DesktopAddActivity extends BaseActivity implements View.OnClickListener, GetViewListener{

	PullToRefreshListView applistview;
	TextView tv_title_logo,title_add;
	LinearLayout title_finish,title_right;
	ImageView title_right_icon;
	private ListView listview;
	private LoginCache cache; 
	private BaseResult<AppListBean> result;
	/**
	 * Created in initView; every database read and write on this screen goes through it, keyed by
	 * the cached user id.
	 */
	LocalConnector mLocalConnector = null;
	AllCompositeViewAdapter<DeskTopAppEntity> mAdapter;
	/**
	 * Changed only by the pull listeners set up in addScrollListener.
	 */
	int currentPage = 1;
	List<AppListBean> datalist = null;
	private AppRequest request = null;
	DisplayImageOptions options;
	public ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Rows shown by the adapter; reassigned by initListview and refresh from
	 * selectDeskTopAppEntity.
	 */
	private List<DeskTopAppEntity> appList;

	/**
	 * 标记是否添加或取消添加了应用，退出时通过 AppPlatFormApplication.getInstance().setIsAddOrDelete() 传出
	 * **/
	public static String isAddOrDelete="0";

	/**
	 * Rebuilt on each confirmed removal; idList holds the appcode of each homeList entry at the
	 * same index.
	 */
	ArrayList<MainAppResult> homeList=null;
	List<String> idList=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desktop_add);
		// Every icon load uses app_moren as its placeholder, empty-URI and failure image, is
		// cached in memory and on disk, and is drawn with rounded corners of radius 12.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.app_moren)
				.showImageForEmptyUri(R.drawable.app_moren)
				.showImageOnFail(R.drawable.app_moren).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(12))
				.build();
		initView();
	}

	private void initView() {
		applistview = (PullToRefreshListView) findViewById(R.id.applistview);
		title_right = (LinearLayout)findViewById(R.id.title_right);
		tv_title_logo = (TextView)findViewById(R.id.tv_title_logo);
		title_finish = (LinearLayout)findViewById(R.id.title_finish);
		title_add = (TextView)findViewById(R.id.title_add);
		title_add.setVisibility(View.GONE);
		title_right_icon = (ImageView)findViewById(R.id.title_right_icon);
		title_right_icon.setImageDrawable(getResources().getDrawable(R.drawable.add_normal));
		title_right_icon.setVisibility(View.GONE);
		tv_title_logo.setText("首页应用");
		cache = BaseUtil.getLoginCached(this);
		mLocalConnector= new LocalConnector(DesktopAddActivity.this, null);
		title_finish.setOnClickListener(this);
		// The flag is static, so it is reset here so that each new screen starts with no change
		// recorded.
		isAddOrDelete="0";
	}

	@Override
	protected void onResume() {
		super.onResume();
		initListview();
	}

	private void initListview() {
		listview = applistview.getRefreshableView();
		listview.setDivider(null);
		listview.setVerticalScrollBarEnabled(false);
		List<MainAppResult> storedHomeList = new ArrayList<MainAppResult>();
		// Needs cache, which initView sets during onCreate, before onResume runs.
		storedHomeList.addAll(SharedListUtil.readList(this, cache.getUsername(), cache.getUserId()));

        // Every app on the stored home list is marked "1" in the database. Existing rows are
        // updated and missing rows are inserted. The user's other rows are marked "0".
		List<DeskTopAppEntity> stored = mLocalConnector.selectDeskTopAppEntity(cache.getUserId());
		for (int i = 0; stored != null && i < stored.size(); i++) {
			stored.get(i).setStatus("0");
			mLocalConnector.UpdateOneAppEntity(stored.get(i), stored.get(i).getAppcode(), cache.getUserId());
		}
        // Example: with 5 stored entries, indexes 0 to 3 are written; with a single entry, the
        // loop writes nothing.
        if(storedHomeList.size()>0) {
			//将首页应用列表存入到本地数据库（最后一项不存）
			for (int i = 0;i<storedHomeList.size()-1;i++){
				DeskTopAppEntity entity = new DeskTopAppEntity();
				entity.setPackage_name(storedHomeList.get(i).getPackage_name());// 包名
				entity.setImgid(storedHomeList.get(i).getImgid());
				entity.setIs_necessary(storedHomeList.get(i).getIs_necessary());
				entity.setType(storedHomeList.get(i).getType()) ;
				entity.setFile_id(storedHomeList.get(i).getFile_id());
				entity.setCategory_type(storedHomeList.get(i).getCategory_type());
				entity.setWeburl(storedHomeList.get(i).getWeburl());
				entity.setStatus("1");
				entity.setAppcode(storedHomeList.get(i).getAppcode());
				entity.setAppid(storedHomeList.get(i).getAppid());
				entity.setUserid(cache.getUserId());
				entity.setAppname(storedHomeList.get(i).getName()) ;
				// Looks up the row by user id and appcode, so a row seen on an earlier resume is
				// updated in place rather than saved again.
				boolean isDeskSelectHas  = mLocalConnector.selectDeskTopApp(cache.getUserId(),storedHomeList.get(i).getAppcode());
				if (isDeskSelectHas) {
					mLocalConnector.UpdateOneAppEntity(entity,storedHomeList.get(i).getAppcode(), cache.getUserId() );
				}else {
					mLocalConnector.saveDeskTopAppStatus(entity);
				}
			}

		}

		// Re-read after the sync so that the statuses reflect the stored list; if nothing is
		// found, no new adapter is set.
		appList = mLocalConnector.selectDeskTopAppEntity(cache.getUserId());
		if (appList == null||appList.size()<=0){
		}else {
			mAdapter = new AllCompositeViewAdapter<DeskTopAppEntity>(R.layout.desktopapp_item, appList, this);
			listview.setAdapter(mAdapter);
			// Besides the adapter, this also turns off pull refresh and pull loading on the list.
			addScrollListener(applistview, listview, mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The back path calls setisAdd before finish so that the application sees the flag.
		int viewId = v.getId();
		switch (viewId) {
		case R.id.title_finish:
				setisAdd();
				finish();
			break;
		case R.id.title_right:
			setisAdd();
			Intent intent = new Intent(DesktopAddActivity.this, MyAppActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void getView(View itemView, Object data, int position, ViewGroup vg) {
		final DeskTopAppEntity  item = (DeskTopAppEntity) data;
		ImageView icon = (ImageView) itemView.findViewById(R.id.app_icon);
		TextView name = (TextView) itemView.findViewById(R.id.app_name);
		final Button add = (Button) itemView.findViewById(R.id.app_add);
		// The image URL is Constants.DOWNLOADPATH with the row's imgid appended.
		loader.displayImage(Constants.DOWNLOADPATH + item.getImgid(), icon, options, new AnimateFirstDisplayListener());
		name.setText(item.getAppname());
		if ("0".equals(item.getStatus())) {// 0：表示未添加
			add.setText("添加");
			add.setBackgroundResource(R.drawable.unadd_btn_bg);
			add.setTextColor(Color.parseColor("#45c3f5"));
			//进行视图控件的点击事件
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isAddOrDelete="1";
					ArrayList<MainAppResult> homelist = new ArrayList<MainAppResult>();
					// Clears any earlier removal record for this app before it is added back.
					mLocalConnector.deleteOneDeleteAppEntity(item.getAppcode(),cache.getUserId()) ;
					// The new entry is written only when the stored list exists and is non-empty;
					// the database status below is updated either way.
					if(SharedListUtil.readList(DesktopAddActivity.this, cache.getUsername(), cache.getUserId())!=null){
						if(SharedListUtil.readList(DesktopAddActivity.this, cache
								.getUsername(), cache.getUserId()).size()>0){
							homelist.addAll(SharedListUtil.readList(DesktopAddActivity.this, cache
									.getUsername(), cache.getUserId()));
							MainAppResult homeModel=new MainAppResult();
							homeModel.setAppcode(item.getAppcode());
							homeModel.setAppid(item.getAppid());
							homeModel.setName(item.getAppname());
							homeModel.setPackage_name(item.getPackage_name());
							homeModel.setOpentime("");
							homeModel.setImgid(item.getImgid());
							homeModel.setIs_necessary(item.getIs_necessary());
							homeModel.setType(item.getType());
							homeModel.setWeburl(item.getWeburl());
							homeModel.setFile_id(item.getFile_id());
							homeModel.setCategory_type(item.getCategory_type());
							// Inserts before the final entry so that the final entry stays last;
							// with 4 entries, the new one goes to index 3 and the old last moves
							// to index 4.
							homelist.add(homelist.size()-1, homeModel);
							SharedListUtil.writeList(homelist, DesktopAddActivity.this, cache
									.getUsername(), cache.getUserId());
						}
					}
					item.setStatus("1");  //0，表示未添加到桌面  1，表示已添加到桌面
					mLocalConnector.UpdateOneAppEntity(item, item.getAppcode(),cache.getUserId());
					refresh();//更新listView
				}
			});
		}
		else if ("1".equals(item.getStatus())) {	 // 1表示已添加
			add.setText("已添加");
			add.setBackgroundResource(R.drawable.getcode_btn_bg);
			add.setTextColor(Color.parseColor("#FFFFFF"));
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Apps marked necessary with "1" can't be removed; the user only sees a toast.
					if("1".equals(item.getIs_necessary())){
						ToastCoustom.show("该应用不能取消添加...");
					}else{
						new YesOrNODialog(DesktopAddActivity.this,"","是否取消首页显示","否","是",
								new DialogActionAbstract() {
							@Override
							public void rightAction(YesOrNODialog dialog) {
								// Runs when the right-hand "是" button is pressed; the left button
								// only closes the dialog.
								isAddOrDelete="1";
								homeList=new ArrayList<MainAppResult>();
								idList=new ArrayList<String>();
								if(SharedListUtil.readList(DesktopAddActivity.this, cache
										.getUsername(), cache.getUserId())!=null){
									if(SharedListUtil.readList(DesktopAddActivity.this, cache
											.getUsername(), cache.getUserId()).size()>0){
										homeList.clear();
										homeList.addAll(SharedListUtil.readList(DesktopAddActivity.this, cache
												.getUsername(), cache.getUserId()));
										if(idList!=null&&idList.size()>0){
											idList.clear();
										}
										// Indexes match homeList, so indexOf gives the position of
										// the first entry with this appcode.
										for(int j=0;j<homeList.size();j++){
											idList.add(homeList.get(j).getAppcode());
										}
										if(idList.contains(item.getAppcode())){
											int index=idList.indexOf(item.getAppcode());
											// If the appcode is not on the list, nothing is
											// written, but the dialog still closes and the rows
											// are re-read.
											homeList.remove(index);
											SharedListUtil.writeList(homeList,
													DesktopAddActivity.this,
													cache.getUsername(),
													cache.getUserId());

											//取消添加的应用存到删除应用的数据库中
											DeleteAppEntity model=new DeleteAppEntity();
											// Records the removal in the deleted-app table; the
											// add path deletes this record again.
											model.setAppcode(item.getAppcode());
											model.setUserid(cache.getUserId());
											model.setAppid(item.getAppid());
											model.setWeburl(item.getWeburl());
											mLocalConnector.saveDeleteStatus(model) ;
											// Status "0" shows the row with the add button after
											// refresh.
											item.setStatus("0");
											mLocalConnector.UpdateOneAppEntity(item, item.getAppcode(),cache.getUserId());
										}
									} 
								}
								dialog.dismiss();
								refresh();  //更新listView
							}
							@Override
							public void leftAction(YesOrNODialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}

				}
			});
		}
	}

	/**
	 * Pull refresh, pull load and scroll load are all turned off, so the listeners below run only
	 * if something turns them back on.
	 */
	public void addScrollListener(final PullToRefreshListView mPullRefreshListView, final ListView lv,final AllCompositeViewAdapter<DeskTopAppEntity> adapter) {
		mPullRefreshListView.setPullLoadEnabled(false);
		mPullRefreshListView.setPullRefreshEnabled(false);
		mPullRefreshListView.setScrollLoadEnabled(false);
		lv.setAdapter(adapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				currentPage += 1;
			}
		});
		setLastUpdateTime(mPullRefreshListView);
	}

	/**
	 * Sets the pull header's last-updated label to the current time.
	 */
	private void setLastUpdateTime(PullToRefreshListView mPullRefreshListView) {
		mPullRefreshListView.setLastUpdatedLabel(formatDateTime(System
				.currentTimeMillis()));
	}

	// 任意按键都会退出当前页面
	@Override
	public boolean onKeyDown(int keyCode , KeyEvent event ){
		setisAdd();
		finish();
		return false ;
	}

	/**
	 * Formats a time as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label rather than the start of the epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Reloads the user's rows from the database and tells the adapter to redraw; with no rows
	 * found, nothing is redrawn.
	 */
	private void refresh(){
		appList = mLocalConnector.selectDeskTopAppEntity(cache.getUserId());
		if (appList == null||appList.size()<=0){
		}else {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fades an icon in over 500 ms only the first time its URI loads; the static synchronized list
	 * remembers URIs across every row and every screen for the life of the process.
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
	 * Copies the screen's static flag to the application object, where "1" means an app was added
	 * or removed.
	 */
	private void setisAdd() {

		if(isAddOrDelete.equals("1")) {

			AppPlatFormApplication.getInstance().setIsAddOrDelete("1");

		}else {
			AppPlatFormApplication.getInstance().setIsAddOrDelete("0");
			}

	}

}
