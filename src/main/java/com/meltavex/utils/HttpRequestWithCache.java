/*
 * Has the same contract as HttpRequest, but passes the request to FileCacheUtils.getData instead
 * of connecting directly. The result reaches the listener on the main thread.
 */
package com.meltavex.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.cachesystem.FileCacheUtils;
import com.meltavex.listener.CallJsonListener;

/**
 * 带缓存的网络请求类
 * 
 */
public class HttpRequestWithCache extends AsyncTask<Void, Void, String> {
	private String TAG = HttpRequestWithCache.class.getName();
	private String url;
	private String parameter;
	private CallJsonListener listener;
	private String getOrpost;
	private Context context;

	/**
	 * 带缓存的请求类构造函数
	 * 
	 * @param url
	 * @param parameter
	 * @param listener
	 * @param getOrpost
	 * @param context
	 */
	public HttpRequestWithCache(String url, String parameter,
			CallJsonListener listener, String getOrpost, Context context) {
		this.url = url;
		this.parameter = parameter;
		this.listener = listener;
		this.getOrpost = getOrpost;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		// Both branches build the same parameter string: "" gives "sys=android" and "page=2" gives
		// "page=2&sys=android". GET passes the whole URL with its query and an empty body
		// argument. POST passes the bare URL and the parameters separately.
		if (getOrpost.equals("get")) {
			String param;
			if (parameter.equals("")) {
				param =  parameter + "sys=android";
			} else {
				param = parameter + "&sys=android";
			}
			LogUtils.logDefaultManager().showLog(TAG, "geturl:" + url+param);
			result = new FileCacheUtils(context).getData(url+ "?" + param,
					context, "", "get");
		} else {
			String param;
			if (parameter.equals("")) {
				param =  parameter + "sys=android";
			} else {
				param = parameter + "&sys=android";
			}
			LogUtils.logDefaultManager().showLog(TAG, "posturl:" + url+param);
			FileCacheUtils utils = new FileCacheUtils(context);
			result = utils.getData(url, context, param, "post");
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Without a listener the result is discarded.
		if (listener != null) {
			listener.onCallback(result);
		}
	}
}
