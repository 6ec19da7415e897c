/*
 * Posts form-encoded data to a fixed path and returns the body decoded as UTF-8, or "timeout".
 * Before the body is read, checkNetwork compares the response's declared length with a size limit
 * kept in the DbUtil settings. That limit applies only when WiFi is not connected.
 */
package com.meltavex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直接post请求网络
 *
 */
public class HttpPostUtils {
	
	private String path;
	private Context context;
	
	/**
	 * 直连请求类post方式构造函数
	 * @param path
	 * @param context
	 */
	public HttpPostUtils(final String path,Context context){
		this.path = path;
		this.context = context;
	}
	/**
	 * Post提交网络
	 * @param data	传壮的参数
	 * @return
	 */
	public String setPostRequest(String data){
		HttpURLConnection conn = null;
		try {
			String result = "";
			// getBytes uses the platform default charset; the Content-Length below is this byte
			// count, not the character count.
			byte[] entity = data.getBytes(); 
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			// Post请doOutput用于打开向连接输出,prot.setDoInput(true)用于从主机读入信息，默认为true，因此不用设置。
	        conn.setDoOutput(true); 
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
	        conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
	        OutputStream outStream = conn.getOutputStream();
	        outStream.write(entity);
	        outStream.close();
	        LogUtils.logDefaultManager().showLog("HttpPostUtils", "conn.getContentLength()="+conn.getContentLength());
	        // getContentLength returns -1 when the server sends no length, and -1 always passes
	        // the limit check.
	        if (checkNetwork(conn.getContentLength()))
	        {
	        	InputStream is = conn.getInputStream();
				if(conn.getResponseCode() == 200)
				{
					// Decoding as ISO-8859-1 keeps every byte as one char, so re-encoding restores
					// the raw bytes for a single UTF-8 decode.
					result = inputStreamToString(is, "ISO-8859-1");
					is.close();
					return new String(result.getBytes("ISO-8859-1"), "utf-8");
				}
				else
				{
					LogUtils.logDefaultManager().showLog("HttpPostUtils", "error");
					return "timeout";
				}
			}
			else
			{
				// An over-limit response, like any exception below, ends as "timeout".
				// This runs on the request's background thread, so the toast is shown on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "数据流量超过了设置的大小", Toast.LENGTH_SHORT).show();
					}
				});
				return "timeout";
			}
		}catch(Exception e){
			
		}finally{
			// Runs on every path, the early returns included, so the connection is released each
			// time.
			if (conn != null)
				conn.disconnect();
		}
		return "timeout";
	}
	/**
	 * 输入流转换成字符串
	 * @param is
	 * @param charseName
	 * @return
	 */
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
	/**
	 * 检查网络
	 * @param size
	 * @return
	 */
	private boolean checkNetwork(int size)
	{
		// The "wifi" setting is a limit in megabytes, and "0" means no limit. With "2" the bound
		// is 2*1024*1024 = 2097152, so a 3000000-byte response is refused. A missing or
		// non-numeric setting makes parseInt throw, and setPostRequest's catch turns that into
		// "timeout".
		if (!NetworkUtils.NetworkDefaultManager().isWiFiActive(context))
		{
			DbUtil dbUtil = new DbUtil(context);
			String flog = (String) dbUtil.selectSet().get("wifi");
			if (!"0".equals(flog))
			{
				if (size >= Integer.parseInt(flog) * 1024 * 1024)
				{
					return false;
				}
			}
		}
		return true;
	}
}
