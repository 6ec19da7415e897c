/*
 * Runs a GET or POST request on an AsyncTask worker thread and hands the resulting string,
 * including the "timeout" failure value, to a CallJsonListener on the main thread. Every request
 * gets sys=android appended to its parameters.
 */
package com.meltavex.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.listener.CallJsonListener;

/**
 * 直连请求类
 *
 */
public class HttpRequest extends AsyncTask<Void, Void, String>{
	
	private String TAG = HttpRequest.class.getName();
	private String url;
	private String parameter;
	private CallJsonListener listener;
	private static final String ANDROID="&sys=android";
	private Context context;
	private String getOrpost;
	/**
	 * 直连类构造函数
	 * @param url
	 * @param parameter
	 * @param listener
	 * @param getOrpost get或者post
	 * @param context
	 */
	public HttpRequest(String url,String parameter,CallJsonListener listener,String getOrpost,Context context)
	{
		this.url = url;
		this.parameter = parameter;
		this.listener = listener;
		this.context=context;
		this.getOrpost=getOrpost;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		// Any value other than "get" selects POST. For GET with parameter "id=5", the URL becomes
		// url?id=5&sys=android.
		if (getOrpost.equals("get")) 
		{
			LogUtils.logDefaultManager().showLog("HttpRequest", "这是get方式请求网络");
			HttpGetUtils http = new HttpGetUtils(url+"?"+parameter+ANDROID);
			LogUtils.logDefaultManager().showLog(TAG,"geturl:"+ url + parameter);
			result = http.setGetRequest();
		}
		else
		{
			LogUtils.logDefaultManager().showLog("HttpRequest", "这是post方式请求网络");
			HttpPostUtils http=new HttpPostUtils(url, context);
			// An empty parameter would otherwise start the body with "&", so it becomes just
			// "sys=android".
			if(parameter.equals("")){
				result = http.setPostRequest(parameter + "sys=android");
			}else{
				LogUtils.logDefaultManager().showLog(TAG,"posturl:"+ url + parameter);
				result = http.setPostRequest(parameter + ANDROID);
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With a null listener the result is dropped.
		if(listener != null){
			listener.onCallback(result);
		}
	}
}
