/*
 * An Android fragment that shows the user's apps grouped into four categories. Each time it
 * resumes, it reads the app list held by the application object. Each entry goes into up to four
 * category lists, chosen by the low bits of its classify type, and each non-empty category shows
 * at most four apps in a NewLancherOneView. Categories with no apps are hidden along with their
 * header and divider. Tapping a category header opens AllAppActivity with that category's full
 * list, and the title bar's right area opens MyAppActivity. onCreateView must run before onResume,
 * because initView binds the view fields that onResume and the rebuild use.
 */
package com.miravia.appplatform.jiangnan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.AllAppActivity;
import com.miravia.appplatform.jiangnan.activity.MyAppActivity;
import com.miravia.appplatform.jiangnan.activity.view.NewLancherOneView;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.AppListBean;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.MainAppResult;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The title bar's right area and the four category headers all route their clicks to onClick
 * below.
 */
public class NewInstallAppFragment extends Fragment implements View.OnClickListener{
	/**
	 * Set in onAttach and used as the Context for views, intents and the local database connector.
	 */
	Activity currActivity;
	/**
	 * Kept across onCreateView calls, so the layout is inflated only once and later calls reuse
	 * the same tree.
	 */
	View rootView=null;
	TextView tv_title_logo,tv_title_return,title_add;
	LinearLayout title_right;
	ImageView title_right_icon,title_finish_icon;
	
	AppPlatFormApplication mApplication = null;
	LocalConnector mLocalConnector =null;
	
	//主界面滑动数据
	ViewPager mViewPager;
	LinearLayout mbgLL=null;
	LinearLayout mxxLL=null;
	LinearLayout mswLL=null;
	LinearLayout mshLL=null;
	LoginCache mCache=null;
	LinearLayout mlaucherPonitLL=null;
	List<AppListBean> datalist;
	
	/**
	 * The four category lists are cleared and refilled on every rebuild. Their full contents, not
	 * just the four shown items, are passed to AllAppActivity as serializable extras.
	 */
	ArrayList<AppListBean> bgList = new ArrayList<AppListBean>();
	ArrayList<AppListBean> xxList = new ArrayList<AppListBean>();
	ArrayList<AppListBean> swList = new ArrayList<AppListBean>();
	ArrayList<AppListBean> shList = new ArrayList<AppListBean>();
	/**
	 * Header rows that are hidden together with their category when that category has no apps.
	 */
	RelativeLayout mbgtTitleLL;
	RelativeLayout mxxTitleLL;
	RelativeLayout mswTitleLL;
	RelativeLayout mshTitleLL;
	/**
	 * The clickable parts of each header; onClick maps each one to its category's list and bit
	 * value.
	 */
	RelativeLayout bg_title;
	RelativeLayout xx_title;
	RelativeLayout sw_title;
	RelativeLayout sh_title;
	
	/**
	 * Each divider is paired with a category: line1 with office, line2 with study, line3 with life
	 * and line4 with affairs.
	 */
	View line1View;
	View line2View;
	View line3View;
	View line4View;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.currActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_newinstallapp, container, false);
		}

		// Created once and reused; getUserAppList uses it to read and write per-user app records.
		if (mLocalConnector == null) {
			 mLocalConnector  = new LocalConnector(currActivity, null);
		}
		mApplication = (AppPlatFormApplication) currActivity.getApplication();
		// The login cache supplies the user id that keys the local app records.
		mCache = BaseUtil.getLoginCached(getActivity());
		
		
		
		initView();
		return rootView;
	}

	
	//刷新数据 
		@Override
		public void onResume() {
			super.onResume();
			// Every section is made visible again first, because the rebuild only ever hides
			// sections. Without this reset, a category hidden on an earlier resume would stay
			// hidden after apps for it arrive.
			mbgLL=(LinearLayout)rootView.findViewById(R.id.ll_bgid);
			mbgLL.setVisibility(View.VISIBLE);
			mxxLL.setVisibility(View.VISIBLE);
			mswLL.setVisibility(View.VISIBLE);
			mshLL.setVisibility(View.VISIBLE);
			mbgtTitleLL.setVisibility(View.VISIBLE);
			mxxTitleLL.setVisibility(View.VISIBLE);
			mswTitleLL.setVisibility(View.VISIBLE);
			mshTitleLL.setVisibility(View.VISIBLE);
			line1View.setVisibility(View.VISIBLE);
			line2View.setVisibility(View.VISIBLE);
			line3View.setVisibility(View.VISIBLE);
			line4View.setVisibility(View.VISIBLE);
			// A null or empty list skips the rebuild, so the views from the previous rebuild stay
			// in place and all sections stay visible.
			datalist = mApplication.getAppListBean();
			if(datalist!=null && datalist.size()>0){
				initLancherViewPager(datalist,1);
			}
		}
	private void initView() {
		tv_title_return = (TextView) rootView.findViewById(R.id.tv_title_return);
		title_add = (TextView) rootView.findViewById(R.id.title_add);
		title_add.setText("");
		tv_title_logo = (TextView) rootView.findViewById(R.id.tv_title_logo);
		tv_title_logo.setText("应用");

		tv_title_return.setVisibility(View.GONE);
		title_add.setVisibility(View.GONE);

		title_right=(LinearLayout) rootView.findViewById(R.id.title_right);
		title_right_icon=(ImageView) rootView.findViewById(R.id.title_right_icon);
		title_finish_icon=(ImageView) rootView.findViewById(R.id.title_finish_icon);

		title_right_icon.setImageDrawable(getResources().getDrawable(R.drawable.add_normal));
		title_right_icon.setVisibility(View.VISIBLE);
		title_finish_icon.setVisibility(View.GONE);
		
		mbgLL=(LinearLayout)rootView.findViewById(R.id.ll_bgid);
		mxxLL=(LinearLayout)rootView.findViewById(R.id.ll_xxid);
		mswLL=(LinearLayout)rootView.findViewById(R.id.ll_swid);
		mshLL=(LinearLayout)rootView.findViewById(R.id.ll_shid);
		
		mbgtTitleLL=(RelativeLayout)rootView.findViewById(R.id.bg_title_ID);
		mxxTitleLL=(RelativeLayout)rootView.findViewById(R.id.xx_title_ID);
		mswTitleLL=(RelativeLayout)rootView.findViewById(R.id.sw_title_ID);
		mshTitleLL=(RelativeLayout)rootView.findViewById(R.id.sh_title_ID);
		
		bg_title=(RelativeLayout)rootView.findViewById(R.id.bg_title);
		xx_title=(RelativeLayout)rootView.findViewById(R.id.xx_title);
		sw_title=(RelativeLayout)rootView.findViewById(R.id.sw_title);
		sh_title=(RelativeLayout)rootView.findViewById(R.id.sh_title);
		
		line1View=rootView.findViewById(R.id.line1);
		line2View=rootView.findViewById(R.id.line2);
		line3View=rootView.findViewById(R.id.line3);
		line4View=rootView.findViewById(R.id.line4);
		
		// Only these five views get this fragment as their click listener.
		title_right.setOnClickListener(this);
		bg_title.setOnClickListener(this);
		xx_title.setOnClickListener(this);
		sw_title.setOnClickListener(this);
		sh_title.setOnClickListener(this);
		
	}
	
	
	
	

	/**
	 * 获取用户列表
	 * @param userAppResultList
	 * @return
	 */
	private List<MainAppResult> getUserAppList(List<MainAppResult> userAppResultList)
	{
		// A null or empty input yields an empty list. Necessary apps are always included, and for
		// type "1" a local record with status "1" is first saved if none exists for this user.
		// Other type "1" apps are included only when such a record exists. All remaining apps are
		// included only if their package is installed on the device.
		List<MainAppResult> _newAppList = new ArrayList<MainAppResult>();
		if (userAppResultList == null || userAppResultList.size() == 0) {
			return _newAppList;
		}
		for(int i = 0; i < userAppResultList.size(); i++)
		{
			MainAppResult appResult = userAppResultList.get(i);
			if ("1".equals(appResult.getIs_necessary())) {
				if ("1".equals(appResult.getType()))
				{
					if (!mLocalConnector.selectAppInfoEntity(appResult.getAppcode(), mCache.getUserId())) {
						AppInfoEntity appEntity = new AppInfoEntity();
						appEntity.setAppcode(appResult.getAppcode());
						appEntity.setAppid(appResult.getAppid());
						appEntity.setStatus("1");
						appEntity.setWeburl(appResult.getWeburl());
						// reserve01 holds the owning user id, which is the same key the lookup
						// above uses.
						appEntity.setReserve01(mCache.getUserId());
						
						mLocalConnector.saveAppStatus(appEntity);
					}
					
					_newAppList.add(appResult);
				}else
				{
					_newAppList.add(appResult);
				}
				
			}
			else if ("1".equals(appResult.getType()))
			{
				if (mLocalConnector.selectAppInfoEntity(appResult.getAppcode(), mCache.getUserId())) {
					_newAppList.add(appResult);
				}
			}else
			{
				String packageName = appResult.getPackage_name();
				if(BaseUtil.isAppInstalled(getActivity(), packageName)){
					_newAppList.add(appResult);
				}
			}
		}
		
		return _newAppList;
	}

	
	/**
	 * 按分类填充各分类的应用视图
	 * 
	 * @param userAppResultList
	 */
	private void initLancherViewPager(List<AppListBean> userAppResultList,int classifytype) {
		// Clearing the lists keeps apps from an earlier resume from being counted twice.
		if(bgList!=null)
			bgList.clear();
		if(xxList!=null)
			xxList.clear();
		if(swList!=null)
			swList.clear();
		if(shList!=null)
			shList.clear();
		
		// Old launcher views are removed so that repeated resumes replace the section contents
		// instead of stacking new views under the old ones.
		if(mbgLL.getChildCount()>0)
			mbgLL.removeAllViews();
		if(mxxLL.getChildCount()>0)
			mxxLL.removeAllViews();
		if(mshLL.getChildCount()>0)
			mshLL.removeAllViews();
		if(mswLL.getChildCount()>0)
			mswLL.removeAllViews();
		
		int count = userAppResultList.size();
		for (int i = 0; i < count; i++) {
			AppListBean appdata = userAppResultList.get(i);
			 // One app can land in several lists. For example, classify type 9 (8+1) puts it in
			 // both the office list and the study list.
			 HashMap<String, Object> m_hashMap=getAppType(Integer.valueOf(appdata.getClassifytype()));
			 if (m_hashMap.get("1")!=null) {
				 xxList.add(appdata);
			}
			 if (m_hashMap.get("2")!=null) {
				 swList.add(appdata);
			}
			 if (m_hashMap.get("4")!=null) {
				 shList.add(appdata);
			}
			 if (m_hashMap.get("8")!=null) {
				 bgList.add(appdata);
			}
		}
			// Each section shows at most the first four apps. For example, with 6 office apps,
			// subList(0, 4) shows items 0 to 3, while a header tap still passes all 6.
			if (bgList!=null && (bgList.size() > 0) ) {
				NewLancherOneView bgView=null;
				if (bgList.size()>4) {
					bgView = new NewLancherOneView(currActivity, bgList.subList(0, 4), 1);
				}else{
				    bgView = new NewLancherOneView(currActivity, bgList, 1);
				}
				mbgLL.addView(bgView);
			}else {
				// An empty category hides its container, header row and divider.
				mbgLL.setVisibility(View.GONE);
				mbgtTitleLL.setVisibility(View.GONE);
				line1View.setVisibility(View.GONE);
			}
			if (xxList!=null && (xxList.size() > 0)) {
				NewLancherOneView xxView =null;
				if (xxList.size()>4) {
					xxView = new NewLancherOneView(currActivity, xxList.subList(0, 4), 1);
				}else{
				    xxView = new NewLancherOneView(currActivity, xxList, 1);
				}
				mxxLL.addView(xxView);
			}else {
				mxxLL.setVisibility(View.GONE);
				mxxTitleLL.setVisibility(View.GONE);
				line2View.setVisibility(View.GONE);
			}
			if (shList!=null && (shList.size() > 0)) {
				NewLancherOneView shView=null;
				if (shList.size()>4) {
					shView = new NewLancherOneView(currActivity, shList.subList(0, 4), 1);
				}else{
				    shView = new NewLancherOneView(currActivity, shList, 1);
				}
				mshLL.addView(shView);
			}else {
				mshLL.setVisibility(View.GONE);
				mshTitleLL.setVisibility(View.GONE);
				line3View.setVisibility(View.GONE);
			}
			if (swList!=null && (swList.size() > 0)) {
				NewLancherOneView swView=null;
				if (swList.size()>4) {
					swView = new NewLancherOneView(currActivity, swList.subList(0, 4), 1);
				}else{
				    swView = new NewLancherOneView(currActivity, swList, 1);
				}
				mswLL.addView(swView);
			}else {
				mswLL.setVisibility(View.GONE);
				mswTitleLL.setVisibility(View.GONE);
				line4View.setVisibility(View.GONE);
			}
		 
	}
	
	
/**
 * Checks the low four bits of classifytype, with n taking the values 1, 2, 4 and 8. The map gets
 * one key for each bit that is set, and the key is the bit's value as a string. For example, 6
 * yields the keys "2" and "4". Bits above 8, such as 16, are ignored.
 */
private HashMap<String, Object> getAppType(int classifytype){
	HashMap<String, Object> hashMap=new HashMap<String, Object>();
		int n=1;
		// 1学习    2事务   4 生活  8 办公
		for (int i = 0; i < 4; i++) {
			// A bit is set when masking with n gives n back. For example, 5 & 4 equals 4, so bit 4
			// is present.
			if ((classifytype&n)==n) {
				if (i==0) {
					hashMap.put("1", 1);
				}else if (i==1) {
					hashMap.put("2", 1);
				}else if (i==2) {
					hashMap.put("4", 1);
				}else if (i==3) {
					hashMap.put("8", 1);
				}
			}
				n=n*2;
		}
		return hashMap;
	}




	@Override
	public void onClick(View view) {

		// Both title-bar cases open MyAppActivity. Each header case sends AllAppActivity a title,
		// the category's bit value as a string, and that category's full list.
		switch (view.getId()){
		
			case R.id.title_right:
				startActivity(new Intent(getActivity(), MyAppActivity.class));
				break;
			case R.id.title_right_icon://添加应用
				startActivity(new Intent(getActivity(), MyAppActivity.class));
				break;
			case R.id.bg_title://办公类
				// The bundle holds a reference to bgList, which the next rebuild on resume clears
				// and refills.
				Intent intent = new Intent(currActivity, AllAppActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "办公类");
				bundle.putString("classifytype", "8");
				bundle.putSerializable("list", bgList);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.xx_title://学习类
				Intent xxintent = new Intent(currActivity, AllAppActivity.class);
				Bundle xxbundle = new Bundle();
				xxbundle.putString("title", "学习类");
				xxbundle.putString("classifytype", "1");
				xxbundle.putSerializable("list", xxList);
				xxintent.putExtras(xxbundle);
				startActivity(xxintent);
				break;
			case R.id.sw_title://事务类
				Intent swintent = new Intent(currActivity, AllAppActivity.class);
				Bundle swbundle = new Bundle();
				swbundle.putString("title", "事物类");
				swbundle.putString("classifytype", "2");
				swbundle.putSerializable("list", swList);
				swintent.putExtras(swbundle);
				startActivity(swintent);
				break;
			case R.id.sh_title://生活类
				Intent shintent = new Intent(currActivity, AllAppActivity.class);
				Bundle shbundle = new Bundle();
				shbundle.putString("title", "生活类");
				shbundle.putString("classifytype", "4");
				shbundle.putSerializable("list", shList);
				shintent.putExtras(shbundle);
				startActivity(shintent);
				break;
		}
	}

}
