/*
 * Static helpers that send HTTP requests through OkGo and hand the results to callbacks. The
 * RequestCallBack variants wrap a StringCallback and pass the raw response body to success or
 * error, running processThrowable on the error path. The JsonCallback and AbsCallback overloads
 * pass the caller's callback straight to execute, so parsing is left to it. One overload builds
 * its own OkHttpClient to apply a per-call timeout, and upload reports progress as a whole
 * percentage. execute queues each request asynchronously, so every method returns before any
 * callback runs.
 */
package com.miravia.appplatform.jiangnan.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.miravia.appplatform.jiangnan.impl.JsonCallback;
import com.miravia.appplatform.jiangnan.impl.RequestCallBack;
import com.miravia.appplatform.jiangnan.impl.RequestProgressCallback;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class RequestUtil {
	/**
	 * Sends a GET and passes the body as a string to callback; with a null callback the request
	 * still runs but nobody is notified.
	 */
	public static  void get(String url,final RequestCallBack callback){
		OkGo.<String>get(url).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if (callback!=null) {
					callback.success(response.body());
				}
			}

			@Override
			public void onError(Response<String> response) {
				// On failure the response's exception goes to processThrowable before the caller
				// receives the error body.
				super.onError(response);
				processThrowable(response.getException());
				if (callback!=null) {
					callback.error(response.body());
				}
			}
		});
	}
	public static void post(final String url, HashMap<String, Object> map, final RequestCallBack callback) {
		HashMap <String,String> mMap = new HashMap<>();
		mMap.put("inStrParams",new JSONObject(map).toString());
		// A null or empty map sends no request and invokes neither callback method.
		if (map != null && !map.isEmpty()) {
			// The whole map is serialised into one JSON string and sent as the single form field
			// inStrParams, e.g. a map {a=1} is sent as inStrParams={"a":1}.
			OkGo.<String>post(url).params("inStrParams", new JSONObject(map).toString()).execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					if (callback!=null) {
						callback.success(response.body());
					}
				}

				@Override
				public void onError(Response<String> response) {
					processThrowable(response.getException());
					super.onError(response);
					if (callback!=null) {
						callback.error(response.body());
					}
				}
			});
		}
	}
	public static <T> void post(final String url, HashMap <String,String> map, final AbsCallback callback) {
		OkGo.post(url).params(map,true).execute(callback);
	}
	/**
	 * Each call builds a fresh OkHttpClient from scratch, so the timeout applies only to this
	 * request and none of OkGo's global client settings come with it. time is in milliseconds for
	 * both read and write, e.g. 15000 allows 15 s each, while the connect timeout keeps OkHttp's
	 * default.
	 */
	public static <T> void post(final String url, HashMap <String,String> map,long time, final JsonCallback<T> callback) {
		/*自定义超时时间*/
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.readTimeout(time, TimeUnit.MILLISECONDS);
		builder.writeTimeout(time, TimeUnit.MILLISECONDS);

		OkGo.<T>post(url).client(builder.build()).params(map,true).execute(callback);
	}
	public static <T> void post(final String url, HashMap <String,String> map, final JsonCallback<T> callback) {
		OkGo.<T>post(url).params(map,true).execute(callback);
	}
	/**
	 * Sends json as the raw request body instead of form fields.
	 */
	public static <T> void post(final String url, String json,  final JsonCallback<T> callback) {
		OkGo.<T>post(url).upJson(json).execute(callback);
	}
	/**
	 * Despite the name, this overload and the next one issue a GET.
	 */
	public static <T> void post( final String url,  final JsonCallback<T> callback) {
		OkGo.<T>get(url).execute(callback);
	}
	public static void post(final String url, final StringCallback stringCallback) {
		OkGo.<String>get(url).execute(stringCallback);
	}
	/**
	 * 异步上传文件
	 */
	public static void upload(List<File> files, final RequestProgressCallback callback) {
		OkGo.<String>post("").addFileParams("files", files).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				if (callback != null) {
					callback.success(response.body());
				}
			}

			@Override
			public void uploadProgress(Progress progress) {
				super.uploadProgress(progress);
				if (callback != null) {
					// Multiplying before dividing keeps the long arithmetic from truncating to
					// zero, e.g. 512 of 2048 bytes gives 100*512/2048 = 25, which is then cast to
					// int.
					callback.progress((int) (100 * progress.currentSize / progress.totalSize));
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (callback != null) {
					callback.error(response.body());
				}
			}
		});
	}

	public static void processThrowable(Throwable exception) {
		if (exception != null) {
			if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
			} else if (exception instanceof TimeoutException) {
			}
		}
	}
}
