package com.meltavex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络
 *
 */
public class NetworkUtils {
	
	private static String TAG = NetworkUtils.class.getName();
	private static NetworkUtils utils = null;
	
	private NetworkUtils()
	{	
	}
	/**
	 * 获取该类的一个对象
	 * @return
	 */
	public static NetworkUtils NetworkDefaultManager()
	{
		 if(utils == null)
		 {
			 utils= new NetworkUtils();
		 }
		 return utils;
	}
	/**
	 * 获取3G信号的状态 
	 * @param context
	 * @return
	 */
	public String getGprsStatue(Context context)
	{
		// This returns the state name, for example "CONNECTED" or "DISCONNECTED"; a device without
		// mobile network has no such NetworkInfo and answers "DISCONNECTED".
		NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
		LogUtils.logDefaultManager().showLog(TAG+":getGprsStatue", mobile.toString());
		return mobile.toString();
	}
	/**
	 * 获取无线信号的状态 
	 * @param context
	 * @return
	 */
	public String getWifiStatue(Context context)
	{
		NetworkInfo.State wifi = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		LogUtils.logDefaultManager().showLog(TAG+":getWifiStatue", wifi.toString());
		return wifi.toString();
	}
	/**
	 * 检测wifi是否已连接
	 * @param context
	 * @return
	 */
	public  boolean isWiFiActive(Context context)
	{
		boolean flog = false;
		// If the service or its network list is null, the result is false.
		ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) 
			{
				// The result is true if any network named "WIFI" is connected. The loop only ever
				// sets the flag to true, so the order of entries does not matter.
				for (NetworkInfo ni : info)
				{
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) 
					{
						flog = true;
					}
				}
			}
		}
		return flog;
	}
}
