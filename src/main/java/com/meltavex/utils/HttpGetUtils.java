/*
 * Sends a GET request to the path given at construction and returns the response body as UTF-8
 * text, or the string "timeout" on any failure. setGetRequest opens the connection and hands its
 * stream to inputStreamToString, which collects the body in 1024-byte chunks.
 */
package com.meltavex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 直接请求网络类
 * 
 */
public class HttpGetUtils {
	
	private String TAG = HttpGetUtils.class.getName();
	private String path;
	/**
	 * 直连请求类构造函数
	 * @param path
	 */
	public HttpGetUtils(final String path){
		this.path = path;
		LogUtils.logDefaultManager().showLog(TAG, path);
	}
	/**
	 * get方式请求
	 * @return json数据
	 */
	public String setGetRequest(){
		try {
			String result = "";
			LogUtils.logDefaultManager().showLog("setGetRequest", "这是Get请求");
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// 允许客户端输出数据
			conn.setDoOutput(true);
			InputStream is = conn.getInputStream();
			if(conn.getResponseCode() == 200)
			{
				// Each chunk is decoded as ISO-8859-1, which maps every byte to exactly one char,
				// so the next line recovers the exact bytes and decodes them as UTF-8 in one pass;
				// a multi-byte character split across two chunks is rejoined this way.
				result = inputStreamToString(is, "ISO-8859-1");
				return new String(result.getBytes("ISO-8859-1"), "utf-8");
			}
			else
			{
				LogUtils.logDefaultManager().showLog("HttpGetUtil", "error");
				return "timeout";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "timeout";
	}
	
	private String inputStreamToString(InputStream is,String charseName){
		String result = "";
		try {
			byte[] by = new byte[1024];
			int len;
			if (is != null) {
				while(true){
					len = is.read(by,0,by.length);
					if(len==-1)
					{
						break;
					}
					result += new String(by, 0, len, charseName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "timeout";
		}
		return result;
	}
}
