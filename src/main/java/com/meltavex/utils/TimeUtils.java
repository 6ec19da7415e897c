/*
 * Formats Unix timestamps, given as decimal strings of seconds, into date text through one lazily
 * created shared instance. Callers get the instance from singleton() and pass the seconds string
 * to a formatting method. That method multiplies by 1000 to get the milliseconds Date expects.
 */
package com.meltavex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	private static TimeUtils util = null;
	/**
	 * 私有化构造器
	 */
	private TimeUtils(){
		
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static TimeUtils singleton(){
		// Creates the instance on the first call only; later calls return that same object.
		if(util==null){
			util = new TimeUtils();
		}
		return util;
	}
	
	/**
	 * 通过时间戳获取日期（形:2014-05-26 15:32）
	 * @param timeStamp
	 * @return
	 */
	public String getDateByTimestamp(String timeStamp){
		// For example, "0" becomes new Date(0) and is rendered in the JVM default time zone. A
		// null or non-numeric string makes the Long constructor throw NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(new Long(timeStamp)*1000));
	}
	
	/**
	 * 通过时间戳获取月份
	 * @param timeStamp
	 * @return
	 */
	public String getMonthByTimestamp(String timeStamp){
		return "";
	}
	
	/**
	 * 通过时间戳获取天
	 * @param timeStamp
	 * @return
	 */
	public String getDayByTimestamp(String timeStamp){
		return "";
	}
	
	/**
	 * 通过时间戳获取时
	 * @param timeStamp
	 * @return
	 */
	public String getHourByTimestamp(String timeStamp){
		return "";
	}
	
	/**
	 * 通过时间戳获取分
	 * @param timeStamp
	 * @return
	 */
	public String getMinuteByTimestamp(String timeStamp){
		return "";
	}
	
	/**
	 * 通过时间戳获取月-天（形:05-26）
	 * @param timeStamp
	 * @return
	 */
	public String getMonthAndDayByTimestamp(String timeStamp){
		return new SimpleDateFormat("MM-dd").format(new Date(new Long(timeStamp)*1000));
	}
	
	/**
	 * 通过时间戳获取时：分（形:15:32）
	 * @param timeStamp
	 * @return
	 */
	public String getHourAndMinuteByTimestamp(String timeStamp){
		return new SimpleDateFormat("HH:mm").format(new Date(new Long(timeStamp)*1000));
	}
}
