/*
 * Fills the home grid from a per-user list saved with SharedListUtil, then requests every app of
 * the user from service 1400001. Each successful response refills the application's shared
 * appDataList. When rebuild is true it also picks the home apps, appends an "添加" item, saves the
 * result and shows it. A rebuild runs when no list was saved, when a local ACTION_APP_ADD
 * broadcast arrives, and on resume when the application's isAddOrDelete flag is "1", which is then
 * reset to "0".
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.view.NewLancherOneView;
import com.miravia.appplatform.jiangnan.adapter.MyDragAdapter;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppResult;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.SharedListUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：用户的首页应用网格，最后一项为"添加"
 */
public class MainFragment extends Fragment {
	View rootView = null;
	GridView mGridView;
	LoginCache cache;
	LocalConnector mLocalConnector;
	MyDragAdapter<MainAppResult> mAdapter;
	/**
	 * Backing list of mAdapter; showList replaces its contents in place, so the adapter keeps the
	 * same reference.
	 */
	final ArrayList<MainAppResult> homeList = new ArrayList<MainAppResult>();

	// 应用添加/取消后重新生成首页列表
	private final BroadcastReceiver appAddReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadApps(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		((TextView) rootView.findViewById(R.id.tv_title_logo)).setText("首页");
		rootView.findViewById(R.id.title_finish).setVisibility(View.GONE);
		rootView.findViewById(R.id.title_right).setVisibility(View.GONE);
		mGridView = (GridView) rootView.findViewById(R.id.gridView);
		cache = BaseUtil.getLoginCached(getActivity());
		mLocalConnector = new LocalConnector(getActivity(), null);
		mAdapter = new MyDragAdapter<MainAppResult>(getActivity(), R.layout.home_drag_item, homeList);
		mGridView.setAdapter(mAdapter);
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(appAddReceiver,
				new IntentFilter(NewLancherOneView.ACTION_APP_ADD));
		// The saved list is keyed by username and user id, so each account keeps its own home
		// layout.
		ArrayList<MainAppResult> stored = cache == null ? null
				: SharedListUtil.readList(getActivity(), cache.getUsername(), cache.getUserId());
		if (stored != null && stored.size() > 0) {
			showList(stored);
		}
		// 没有保存的首页列表时由服务端应用生成；应用数据列表总是随之更新
		loadApps(stored == null || stored.size() == 0);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppPlatFormApplication app = AppPlatFormApplication.getInstance();
		if ("1".equals(app.getIsAddOrDelete())) {
			// Cleared before reloading, so the flag is consumed once and later resumes do not
			// rebuild again.
			app.setIsAddOrDelete("0");
			loadApps(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appAddReceiver);
	}

	private void showList(List<MainAppResult> list) {
		homeList.clear();
		homeList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 1400001 查询应用; rebuild 为 true 时重新生成并保存首页列表
	 */
	private void loadApps(final boolean rebuild) {
		// Without a logged-in user nothing is requested, and both lists stay as they are.
		if (cache == null || cache.getUserId() == null) {
			return;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("serviceId", "1400001");
		map.put("page", 1);
		// Page 1 with 1000 rows fetches up to 1000 apps in one call.
		map.put("rows", 1000);
		map.put("search", "");
		map.put("platform", "2");
		map.put("category_type", "0");
		map.put("pagetype", "1");
		map.put("device_type", "0");
		map.put("userid", cache.getUserId());
		RequestUtil.post(Constants.Api + Uri.encode(JSON.toJSONString(map)), new JsonCallback<BaseRowsResponse<AppResult>>() {
			@Override
			public void onSuccess(Response<BaseRowsResponse<AppResult>> response) {
				// The getActivity() check drops responses that arrive after the fragment is
				// detached, since saving the list below needs a context.
				if (!VerifyUtil.checkRows(response.body()) || getActivity() == null) {
					return;
				}
				ArrayList<MainAppResult> list = new ArrayList<MainAppResult>();
				List<MainAppResult> appDataList = AppPlatFormApplication.getInstance().getAppDataList();
				// appDataList is refilled on every successful response, even when rebuild is
				// false.
				appDataList.clear();
				for (AppResult row : response.body().getDataset().getRows()) {
					MainAppResult item = toMainAppResult(row);
					appDataList.add(item);
					// 默认应用、服务端首页应用、本地添加到首页的应用（取消过的除外）
					boolean onHome = "1".equals(row.getIs_necessary()) || ((row.getUser_id() != null && !"".equals(row.getUser_id())
							|| "1".equals(mLocalConnector.isShowHome(row.getApp_code(), cache.getUserId())))
							&& !mLocalConnector.selectDleteAppEntity(row.getApp_code(), cache.getUserId()));
					// Example: an app with is_necessary "1" stays on home even if its code is in
					// the local delete table, while an app with an empty user_id but isShowHome
					// "1" shows only if it is not in that table.
					if (onHome) {
						list.add(item);
					}
				}
				// Without rebuild the saved and displayed home lists are left as they were.
				if (!rebuild) {
					return;
				}
				// The add entry always goes last, after the chosen apps, and is saved with them.
				MainAppResult addItem = new MainAppResult();
				addItem.setName("添加");
				list.add(addItem);
				SharedListUtil.writeList(list, getActivity(), cache.getUsername(), cache.getUserId());
				showList(list);
			}
		});
	}

	/**
	 * Copies the fields other screens read from the home items; the download path becomes file_id
	 * and the icon URL becomes imgid.
	 */
	private MainAppResult toMainAppResult(AppResult row) {
		MainAppResult item = new MainAppResult();
		item.setAppcode(row.getApp_code());
		item.setAppid(row.getAppid());
		item.setName(row.getAppName());
		item.setPackage_name(row.getAppPackage());
		item.setImgid(row.getAppIconUrl());
		item.setIs_necessary(row.getIs_necessary());
		item.setType(row.getType());
		item.setWeburl(row.getWeburl());
		item.setFile_id(row.getDownpath());
		item.setCategory_type(row.getCategory_type());
		item.setOpentime(row.getOpen_time());
		item.setIs_accept(row.getIs_accept());
		return item;
	}
}
