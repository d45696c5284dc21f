/*
 * Backs a sectioned ListView of apps and lets the user add an app to, or remove it from, the home
 * screen. getView fills each recycled row and uses the SectionIndexer methods to show a letter
 * header only on the first row of each letter. It also picks the button label from is_necessary,
 * from the row's user_id for type "1" apps, or from the local database for other apps. Clicking
 * that button either posts a request through doAddThread (type "1") or writes home-app records
 * through LocalConnector. Most successful add or remove paths send a local ACTION_APP_ADD
 * broadcast. The click handler stores the pressed button in currentBtn before doAddThread reads
 * it, so that order must hold.
 */
package com.miravia.appplatform.jiangnan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AppDetailActivity;
import com.miravia.appplatform.jiangnan.activity.view.NewLancherOneView;
import com.miravia.appplatform.jiangnan.bean.AppResult;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.inter.ImageDialogActionAbstract;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppResultBean;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.miravia.appplatform.jiangnan.view.customwidget.ToastCoustom;
import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNOImageViewDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SortAppAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Backing list for every position lookup; updateListView swaps in a new list reference. Each
	 * item needs a non-empty sort-letter string, because the section methods read its first
	 * character.
	 */
	List<AppResult> dataLists = null;
	Activity currentActivity = null;
	public LocalConnector mLocalConnector = null;

	public ImageLoader loader = ImageLoader.getInstance();

	LayoutInflater inflater;
	/**
	 * Written by the click handler just before doAddThread runs; doAddThread reads this button and
	 * its tag, so it must be set first.
	 */
	TextView currentBtn = null;// 用来记录当前点击的按钮
	DisplayImageOptions options;
	/**
	 * Login state read once in the constructor; its user id keys every local database lookup,
	 * every saved record and every server request.
	 */
	private LoginCache cache;

	public SortAppAdapter(List<AppResult> dataLists, Activity currentActivity) {
		this.dataLists = dataLists;
		this.currentActivity = currentActivity;
		if (inflater == null) {
			inflater = LayoutInflater.from(this.currentActivity);
		}
		// The default drawable stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk, and a corner radius of 0 leaves them square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.news_default)
				.showImageForEmptyUri(R.drawable.news_default)
				.showImageOnFail(R.drawable.news_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
		cache = BaseUtil.getLoginCached(this.currentActivity);
		mLocalConnector = new LocalConnector(this.currentActivity,null);
	}

	@Override
	public int getCount() {
		return dataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLists.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		// Rows are recycled, so later steps set visibility in both branches to clear state left by
		// the previous app.
		if (convertView == null) {
			v = inflater.inflate(R.layout.sort_app_list_item, null);
		} else {
			v = convertView;
		}

		final AppResult appResult = dataLists.get(position);

		// 图标
		ImageView appIsShowView = (ImageView) v.findViewById(R.id.appIsShow);
		ImageView appIconView = (ImageView) v.findViewById(R.id.appIconID);
		// 下载 打开次数
		TextView userShowView = (TextView) v.findViewById(R.id.userShow);

		
		// 标题
		TextView titleView = (TextView) v.findViewById(R.id.titleID);

		// 下载量
		TextView downNumView = (TextView) v.findViewById(R.id.userDownloadNumID);
		// app大小
		TextView addSizeView = (TextView) v.findViewById(R.id.userAddsizeID);

		// App内容
		TextView appInfoView = (TextView) v.findViewById(R.id.app_content);

		TextView catalogView = (TextView) v.findViewById(R.id.catalog);
		
		// The stored icon path is relative and gets the Constants.DOWNLOADPATH prefix; the
		// listener fades each URI in only on its first load.
		loader.displayImage(Constants.DOWNLOADPATH+appResult.getAppIconUrl(), appIconView,
				options, new AnimateFirstDisplayListener());

		// 根据position获取分类的首字母的char
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			catalogView.setVisibility(View.VISIBLE);
			catalogView.setText(appResult.getSortLetters());
		} else {
			catalogView.setVisibility(View.GONE);
		}
		titleView.setText(appResult.getAppName());

		// 赋值app大小
		if (!"null".equals(appResult.getAppSize())) {
			addSizeView.setText(appResult.getAppSize());
		}

		// 赋值内容介绍
		String appInfo = appResult.getAppInfo();
		// Long descriptions are cut to 10 characters plus "......". A 15-character text shows its
		// first 10 characters, and one of 10 or fewer shows as it is.
		if (appInfo != null && !"".equals(appInfo) && appInfo.length() > 10) {
			appInfoView.setText(appInfo.substring(0, 10) + "......");
		} else {
			appInfoView.setText(appResult.getAppInfo());
		}
		
		final TextView downBtn = (TextView) v.findViewById(R.id.appdownID);
		// Type "1" rows show an open count ("次打开"), which defaults to "0" when empty, and hide
		// both the size and the install marker. Other rows show a download count and show the
		// marker only while the package is not installed.
		if ("1".equals(appResult.getType())) {
			if(appResult.getOpen_time()!=null&&!"".equals(appResult.getOpen_time())){
				downNumView.setText(appResult.getOpen_time());
			}else {
				downNumView.setText("0");
			}
			userShowView.setText("次打开");
			addSizeView.setVisibility(View.GONE);
			appIsShowView.setVisibility(View.GONE);
		} else {
			downNumView.setText(appResult.getDownNum());
			userShowView.setText("次下载");
			addSizeView.setVisibility(View.VISIBLE);

			if (BaseUtil.isAppInstalled(currentActivity,
					appResult.getAppPackage())) {
				appIsShowView.setVisibility(View.GONE);
			} else {
				appIsShowView.setVisibility(View.VISIBLE);
			}
		}

		// 判断是否已经是首页显示
		if ("1".equals(appResult.getIs_necessary())) {

			downBtn.setText("默认添加");
		} else if ("1".equals(appResult.getType())) {
			if(appResult.getUser_id()!=null&&!"".equals(appResult.getUser_id())){
				downBtn.setText("取消添加");
			}else {
				downBtn.setText("添加到首页");
			}
		} else {
			String ishome = mLocalConnector.isShowHome(appResult.getApp_code(), cache.getUserId());
			if (ishome!=null&&"1".equals(ishome)) {
				downBtn.setText("取消添加");
			} else {
				downBtn.setText("添加到首页");
			}
		}
		// The tag lets doAddThread recover this row's AppResult and later check whether the
		// recycled button still belongs to the same app.
		downBtn.setTag(appResult);
		downBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Necessary apps cannot be removed, so the click stops here with a toast.
				if("1".equals(appResult.getIs_necessary())){
					ToastCoustom.show("该应用不能取消添加");
					return;
				}
				if (downBtn != null) {
					currentBtn = downBtn;
				}
				// The action is chosen from the label: "取消添加" means remove, and any other text
				// means add.
				if ("取消添加".equals(downBtn.getText())) {
					if ("1".equals(appResult.getType())) {
						// Service id 1400005 removes the app on the server. The add path uses
						// 1400006.
						doAddThread(appResult.getAppid(), "1400005");
					} else {
						// Removing a local app copies the row into an AppResultBean with reserve01
						// "0". It updates the existing home record or inserts one, and any
						// exception from that write is swallowed.
						AppResultBean bean = new AppResultBean();
						bean.setApp_code(appResult.getApp_code());
						bean.setAppIconUrl(appResult.getAppIconUrl());
						bean.setAppid(appResult.getAppid());
						bean.setAppInfo(appResult.getAppInfo());
						bean.setAppName(appResult.getAppName());
						bean.setAppPackage(appResult.getAppPackage());
						bean.setAppSize(appResult.getAppSize());
						bean.setCategory_type(appResult.getCategory_type());
						bean.setDownNum(appResult.getDownNum());
						bean.setDownpath(appResult.getDownpath());
						bean.setIs_accept(appResult.getIs_accept());
						bean.setIs_necessary(appResult.getIs_necessary());
						bean.setIs_new(appResult.getIs_new());
						bean.setIs_show(appResult.getIs_show());
						bean.setIsshow_num(appResult.getIsshow_num());
						bean.setOpen_time(appResult.getOpen_time());
						bean.setUser_id(cache.getUserId());
						bean.setType(appResult.getType());
						bean.setWeburl(appResult.getWeburl());
						bean.setReserve01("0");
						boolean ishome = mLocalConnector.selectHomeApp(appResult.getApp_code(),cache.getUserId());
						try {
							if (ishome) {
								mLocalConnector.UpdateOneHomeApp(bean,appResult.getApp_code(),cache.getUserId());
							} else {
								mLocalConnector.saveHomeApp(bean);
							}
						} catch (Exception e) {
						}
						// A status entity (status "1", user id in reserve01) is written only when
						// none exists yet for this app code and user.
						if(!mLocalConnector.selectAppInfoEntity(appResult.getApp_code(), cache.getUserId())){
							
							AppInfoEntity entity = new AppInfoEntity();
							entity.setAppcode(appResult.getApp_code());
							entity.setAppid(appResult.getAppid());
							entity.setStatus("1");
							entity.setWeburl(appResult.getWeburl());
							entity.setReserve01(cache.getUserId());
							mLocalConnector.saveAppStatus(entity);//保存到本地数据
						}
						
						downBtn.setText("添加到首页");
						// The broadcast carries an empty extras bundle; receivers only learn that
						// the home set changed.
						Intent local = new Intent(NewLancherOneView.ACTION_APP_ADD);
						Bundle bundles = new Bundle();
						local.putExtras(bundles);
						LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(local);
						
					}
				} else {// 添加到首页
					// Adding first deletes any deleted-app record for this app and user, then
					// makes sure the status entity exists.
					mLocalConnector.deleteOneDeleteAppEntity(appResult.getApp_code(), cache.getUserId());
					if(!mLocalConnector.selectAppInfoEntity(appResult.getApp_code(), cache.getUserId())){
						
						AppInfoEntity entity = new AppInfoEntity();
						entity.setAppcode(appResult.getApp_code());
						entity.setAppid(appResult.getAppid());
						entity.setStatus("1");
						entity.setWeburl(appResult.getWeburl());
						entity.setReserve01(cache.getUserId());
						mLocalConnector.saveAppStatus(entity);//保存到本地数据
					}
					if ("1".equals(appResult.getType())) {// 直接请求服务端添加,并且改变视图
						doAddThread(appResult.getAppid(), "1400006");
					} else {// 附加到首页，同时添加到数据库
						// A local app goes onto the home screen only when its package is
						// installed; the record uses reserve01 "1". If the app is not installed, a
						// dialog offers installation instead.
						if (BaseUtil.isAppInstalled(currentActivity,
								appResult.getAppPackage())) {
							AppResultBean bean = new AppResultBean();
							bean.setApp_code(appResult.getApp_code());
							bean.setAppIconUrl(appResult.getAppIconUrl());
							bean.setAppid(appResult.getAppid());
							bean.setAppInfo(appResult.getAppInfo());
							bean.setAppName(appResult.getAppName());
							bean.setAppPackage(appResult.getAppPackage());
							bean.setAppSize(appResult.getAppSize());
							bean.setCategory_type(appResult.getCategory_type());
							bean.setDownNum(appResult.getDownNum());
							bean.setDownpath(appResult.getDownpath());
							bean.setIs_accept(appResult.getIs_accept());
							bean.setIs_necessary(appResult.getIs_necessary());
							bean.setIs_new(appResult.getIs_new());
							bean.setIs_show(appResult.getIs_show());
							bean.setIsshow_num(appResult.getIsshow_num());
							bean.setOpen_time(appResult.getOpen_time());
							bean.setUser_id(cache.getUserId());
							bean.setType(appResult.getType());
							bean.setWeburl(appResult.getWeburl());
							bean.setReserve01("1");
							boolean ishome = mLocalConnector.selectHomeApp(appResult.getApp_code(),cache.getUserId());
							try {
								if (!ishome) {
									mLocalConnector.saveHomeApp(bean);
								} else {
									mLocalConnector.UpdateOneHomeApp(bean,appResult.getApp_code(),cache.getUserId());
								}
							} catch (Exception e) {
							}

							downBtn.setText("取消添加");

							
							Intent local = new Intent(NewLancherOneView.ACTION_APP_ADD);
							Bundle bundles = new Bundle();
							local.putExtras(bundles);
							LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(local);

						} else {

							new YesOrNOImageViewDialog(currentActivity,
									"该应用尚未安装,现在安装?", "否", "是",
									new ImageDialogActionAbstract() {
										@Override
										public void leftAction(
												YesOrNOImageViewDialog dialog) {
											dialog.dismiss();
										}

										@Override
										public void rightAction(
												YesOrNOImageViewDialog dialog) {
											// "是" opens the detail page through downApp, and the
											// dialog is closed after that.
											downApp(appResult, currentActivity);
											dialog.dismiss();
										}
									}).show();

						}
					}
				}

			}
		});

		return v;
	}

	/**
	 * The button and its tagged app are captured when the call is made, because currentBtn can
	 * change on later clicks before the response arrives. The map {serviceId, userid, appid} is
	 * JSON-encoded, URL-encoded and appended to Constants.Api. On success, user_id is cleared for
	 * 1400005 or set to the user for 1400006, which is the field getView reads for type "1"
	 * labels.
	 */
	private void doAddThread(final String appId, final String serviceId) {
		final TextView btn = currentBtn;
		final AppResult app = (AppResult) btn.getTag();
		HashMap<String, Object> reqData = new HashMap<>();
		reqData.put("serviceId", serviceId);
		reqData.put("userid", cache.getUserId());
		reqData.put("appid", appId);
		String params = Uri.encode(JSON.toJSONString(reqData));
		RequestUtil.post(Constants.Api + params,
				new JsonCallback<BaseResponse<String>>() {
					@Override
					public void onSuccess(Response<BaseResponse<String>> response) {
						BaseResponse<String> resultMode = response
								.body();
						if (VerifyUtil.checkStatus(resultMode)) {
							if ("1400005".equals(serviceId)) {
								app.setUser_id(null);
								// The label changes only if the button's tag is still this same
								// object; a row recycled for another app keeps its own label.
								if (btn.getTag() == app) {
									btn.setText("添加到首页");
								}

								Intent local = new Intent(NewLancherOneView.ACTION_APP_ADD);
								Bundle bundles = new Bundle();
								local.putExtras(bundles);
								LocalBroadcastManager.getInstance(currentActivity)
										.sendBroadcast(local);

							} else if ("1400006".equals(serviceId)) {
								app.setUser_id(cache.getUserId());
								if (btn.getTag() == app) {
									btn.setText("取消添加");
								}
								Intent local = new Intent(NewLancherOneView.ACTION_APP_ADD);
								Bundle bundles = new Bundle();
								local.putExtras(bundles);
								LocalBroadcastManager.getInstance(currentActivity)
										.sendBroadcast(local);

							}
						} else {

							// On a failed status, the server message is shown, or "操作失败" when the
							// message is null or empty.
							if ("1400005".equals(serviceId)) {
								if(resultMode.getMsg()!=null&&!"".equals(resultMode.getMsg())){
									ToastCoustom.show(resultMode.getMsg());
								}else {
									ToastCoustom.show("操作失败");
								}
							} else if ("1400006".equals(serviceId)) {
								if(resultMode.getMsg()!=null&&!"".equals(resultMode.getMsg())){
									ToastCoustom.show(resultMode.getMsg());
								}else {
									ToastCoustom.show("操作失败");
								}
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}


	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code itself, uppercase or lowercase as stored, and fails on an
		// empty sort string.
		return dataLists.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top finds the first match, so each getView call costs O(n). It
		// returns -1 when no item's uppercased first letter equals the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = dataLists.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<AppResult> list) {
		// The caller's list is used directly, and notifyDataSetChanged makes the ListView redraw
		// its rows.
		this.dataLists = list;
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; getView relies only on the two position and section
		// methods.
		return null;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static and shared by every listener instance, so a given URI fades in only
		 * the first time it loads in the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the loaded bitmap in over 500 milliseconds before the URI is recorded.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
	private void downApp(AppResult appResult,
			Context currentActivity) {
		// The parameter hides the field of the same name; the app's id, code, download path, icon,
		// package, name, type and is_accept go into the bundle under Constants keys for
		// AppDetailActivity.
		Intent intent = new Intent(currentActivity, AppDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Constants.CLICKITEMAPPID, appResult.getAppid());
		bundle.putString(Constants.CLICKITEMAPPCODE, appResult.getApp_code());
		bundle.putString(Constants.FILEID, appResult.getDownpath());
		bundle.putString(Constants.ICONURL, appResult.getAppIconUrl());
		bundle.putString(Constants.PACKAGENAME, appResult.getAppPackage());
		bundle.putString(Constants.APPNAME, appResult.getAppName());
		bundle.putString(Constants.TYPE, appResult.getType());
		bundle.putString(Constants.IS_ACCEPT, appResult.getIs_accept());
		intent.putExtras(bundle);
		currentActivity.startActivity(intent);

	}

}
