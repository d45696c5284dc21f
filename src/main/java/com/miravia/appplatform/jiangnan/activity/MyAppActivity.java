/*
 * Hosts SortAPPFragment and, when it closes, reports through the application object whether apps
 * were added or removed.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.os.Bundle;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.activity.fragment.SortAPPFragment;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;

/**
 * 我的应用：承载按首字母排序的应用列表（带返回键）
 */
public class MyAppActivity extends BaseActivity {

	/**
	 * 标记是否添加或删除了应用，关闭时通过 AppPlatFormApplication.getInstance().setIsAddOrDelete() 传出
	 **/
	public static String isAddOrDelete = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_app);
		// Reset on every create so a flag left by an earlier visit is not reported again; finish
		// copies it to the application, where MainFragment.onResume reads it.
		isAddOrDelete = "0";
		// After recreation the FragmentManager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_myapp, SortAPPFragment.newInstance(new Bundle())).commit();
		}
	}

	@Override
	public void finish() {
		AppPlatFormApplication.getInstance().setIsAddOrDelete(isAddOrDelete);
		super.finish();
	}
}
