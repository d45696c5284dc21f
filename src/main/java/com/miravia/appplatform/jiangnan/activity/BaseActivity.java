package com.miravia.appplatform.jiangnan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.application.AppPlatFormApplication;
import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseResult;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.bean.OpenAppSizeRequest;
import com.miravia.appplatform.jiangnan.config.Constants;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.impl.PermissionCallback;
import com.miravia.appplatform.jiangnan.inter.DoShangChuanAbstract;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.receiver.HomeWatcherReceiver;
import com.miravia.appplatform.jiangnan.util.BaseUtil;
import com.miravia.appplatform.jiangnan.util.MyOkGo;
import com.miravia.appplatform.jiangnan.util.PhoneInfoUtil;
import com.miravia.appplatform.jiangnan.util.RequestUtil;
import com.miravia.appplatform.jiangnan.util.VerifyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for the app's activities. It registers each one with the application, sets up the local
 * database connector, hands permission results to one callback, and keeps text at the default font
 * scale.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
	public AppPlatFormApplication mApp = null;
	public LocalConnector mLocalConnector = null;
	public Context mContext;
	LinearLayout rootLayout;
	FrameLayout base_container;
	private Toolbar toolbar;

	private PermissionCallback callback;//权限请求监听
	/**
	 * Static, so one receiver is shared by all activities. Each onResume replaces it, and onPause
	 * unregisters and drops the current one. Android pauses the old activity before resuming the
	 * next, so only one registration exists at a time.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver; //home键广播监听器
	private OpenAppSizeRequest appSizeRequest = null;
	private BaseResult sizeResult;
	LoginCache cache = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPlatFormApplication.getInstance().addActivity(this);
		mContext = this;
		if (!netInited) {
			netInited = true;
			initNet();
		}
		if (mApp == null) {
			mApp = (AppPlatFormApplication) this.getApplication();
		}
		if (mLocalConnector == null) {
			mLocalConnector = new LocalConnector(this, mApp);
		}
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

	}
	private static boolean netInited;
	private void initNet() {
		//必须调用初始化
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("jiangnan");        //log打印级别，决定了log显示的详细程度
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
		loggingInterceptor.setColorLevel(Level.INFO);                                               //log颜色级别，决定了log在控制台显示的颜色
		builder.addInterceptor(loggingInterceptor);
		builder.readTimeout(20, TimeUnit.SECONDS);
		builder.writeTimeout(20, TimeUnit.SECONDS);
		builder.connectTimeout(20, TimeUnit.SECONDS);
		MyOkGo.getInstance().init(this)                           //必须调用初始化
				.setOkHttpClient(builder.build())               //必须设置OkHttpClient
				.setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，默认不使用缓存，可以不传
				.setCacheTime(-1)   //设置缓存时间，默认永不过期，缓存的过期时间，单位:毫秒
				.setRetryCount(0);
	}

	/**
	 * 注册home键返回广播监听程序.
	 * @param context
	 */
	private void registerHomeKeyReceiver(Context context) {
		// When system dialogs close (for example on a home key press), stored per-app values are
		// sent to the server and cleared locally once the server has taken them.
		mHomeKeyReceiver = new HomeWatcherReceiver(new DoShangChuanAbstract() {
			@Override
			public void doShangChuan() {
				List<AppInfoEntity> appInfoEntities = mLocalConnector.selectAppInfoEntityNotNull();
				Log.e("zwxxx","2222");
				if(appInfoEntities!=null &&appInfoEntities.size()>0){
					Log.e("zwxxx","1111");
					JSONObject object = new JSONObject();
					// Builds an object that maps each appcode to its reserve02 value. A duplicate
					// appcode overwrites the earlier one, and a null value removes the key. A null
					// appcode makes put throw; that entry is left out but is still cleared with the rest.
					for (int i=0;i<appInfoEntities.size();i++){
						try {
							object.put(appInfoEntities.get(i).getAppcode(),appInfoEntities.get(i).getReserve02());
						}catch (JSONException e){
							e.printStackTrace();
						}
						appInfoEntities.get(i).setReserve02(null);
					}
					doRecordOpenSizeThread(object.toString(), appInfoEntities);
				}
			}
		});
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, filter);
	}

	/**
	 * 注销已注册的home键返回广播程序，onPause里调用
	 * @param context
	 */
	private void unregisterHomeKeyReceiver(Context context){
		// Guards against onPause running before any receiver was ever created.
		if (mHomeKeyReceiver!=null){
			context.unregisterReceiver((mHomeKeyReceiver));
			mHomeKeyReceiver = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerHomeKeyReceiver(this);
		//友盟启动统计搜集（建议）
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		unregisterHomeKeyReceiver(this);
		super.onPause();
		//友盟暂停统计搜集（建议）
		MobclickAgent.onPause(this);
	}
	/**
	 * 请求权限方法
	 * @param permsList 权限列表
	 * @param callback 回调
	 */
	public void requestPermission(String[] permsList, PermissionCallback callback) {
		this.callback = callback;
		// Both overloads use request code 200 and one callback field, so only the most recent
		// caller's callback receives the result.
		EasyPermissions.requestPermissions(this, "", 200, permsList);
	}
	/**
	 * 请求权限方法
	 * @param permsList 权限列表
	 * @param rationale 当用户选择不在提醒的时候，再次请求权限的解释
	 * @param callback 回调
	 */
	public void requestPermission(String[] permsList, String rationale, PermissionCallback callback) {
		this.callback = callback;
		EasyPermissions.requestPermissions(this, rationale, 200, permsList);
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (callback != null) {
			callback.onPermissionsGranted(requestCode, perms);
		}
	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (callback != null) {
			callback.onPermissionsDenied(requestCode, perms);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
		// on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	//record open size
	private void doRecordOpenSizeThread(String appJson, final List<AppInfoEntity> appInfoEntities) {
		cache = BaseUtil.getLoginCached(this);
		// With no cached user id, this opens the login screen and finishes the current activity
		// instead of uploading. A home key press can therefore lead to the login screen.
		if (null != cache && null != cache.getUserId()) {
			Map<String, Object> params = new HashMap<>();
			params.put("serviceId", "300006");
			params.put("imei", PhoneInfoUtil.getIMEI(this)); // 设备号，手机设备唯一标识
			params.put("name", PhoneInfoUtil.getModelName()); // 设备名称
			params.put("appjson", appJson); // open app json
			// For example, API 28 with release 9 gives "SDK : 28\nandroid9".
			params.put("version", "SDK : " + android.os.Build.VERSION.SDK + "\n" + "android" + android.os.Build.VERSION.RELEASE);
			params.put("userid", cache.getUserId());
			String paramsJson = JSON.toJSONString(params);
			// The whole parameter JSON is percent-encoded and appended to the Api URL, so the
			// values travel in the URL.
			String paramsEncode = Uri.encode(paramsJson);
			RequestUtil.post(Constants.Api + paramsEncode, new JsonCallback<BaseResponse<String>>() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(Response<BaseResponse<String>> response) {
					if (VerifyUtil.check(response.body())) {
						mLocalConnector.updateAllAppinfoentityZero(appInfoEntities,"reserve02");
					}
				}
			});
		} else {
			startActivity(new Intent(this, LoginActivityNew.class));
			finish();
		}
	}
	@Override
	public Resources getResources() {//还原字体大小
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Forces fontScale back to 1 so the system font-size setting does not change layouts. For
		// example, a user scale of 1.3 is reset to 1.0. The configuration is updated only when the
		// scale differs.
		if (config.fontScale!=1){//非默认值
			config.fontScale = 1f;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}
}
