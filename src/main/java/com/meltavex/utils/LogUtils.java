package com.meltavex.utils;

import android.util.Log;

/**
 * 调试信息
 *
 */
public class LogUtils {
	
	private static LogUtils log = null;
	/**
	 * No setter is shown, so showLog stays silent unless this default is changed.
	 */
	private boolean isShowLog = false;
	
	private LogUtils()
	{
		
	}
	/**
	 * 获取该类的一个对象，只允许有一个
	 * @return 打印日志类
	 */
	public static LogUtils logDefaultManager()
	{
		// This is created on the first call and reused afterwards.
		if (log==null)
		{
			log = new LogUtils();
		}
		
		return log;
	}
	/**
	 * 日志打印模式：d
	 * @param key	关键字
	 * @param value	信息
	 */
	public void showLog(String key,String value)
	{
		if (isShowLog)
		{
			Log.d(key, value);
		}
	}
	/**
	 * 保存日志（创建的线程未启动）
	 * @param className
	 * @param methodName
	 * @param content
	 */
	public void saveLog(String className,String methodName,String content)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new HttpPostUtils("",null).setPostRequest("");
			}
		});
	}
}
