/*
 * Schedules and cancels alarms through AlarmManager: per-game reminders use action "MyAlarm", and
 * push alarms use action "Push" keyed by a request code from the caller. Reminders are stored
 * through DbUtil, and each row id doubles as the alarm's request code, so deleteRemind can rebuild
 * the same PendingIntent. Push scheduling depends on the "remindFlog" setting. AppController is
 * notified after each reminder change.
 */
package com.meltavex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.meltavex.kaifu.AppController;
import com.meltavex.model.RemindModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提醒管理类
 *
 */
public class RemindManageUtil {
	
	private DbUtil dbUtil = null;
	private Context context;
	/**
	 * 构造函数
	 * @param context
	 */
	public RemindManageUtil(Context context) {
		this.context = context;
		dbUtil = new DbUtil(context);
	}
	/**
	 * 设置提醒
	 * @param model
	 */
	public boolean setRemind(RemindModel model)
	{
		DbUtil dbUtil = new DbUtil(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		Date date;
		try 
		{
			// The time must match "yyyy-MM-dd HH:mm". A mismatch throws ParseException, so nothing
			// is saved and false is returned.
			date = simpleDateFormat.parse(model.getRemindTime());
			
			if(date.getTime()<new Date().getTime()){
				Toast.makeText(context, "此服已过期", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				
				Calendar aCalendar = Calendar.getInstance();
				aCalendar.setTime(date);
				// The "remindTime" setting is a lead time in minutes: with "10" and a reminder at
				// 20:30, the alarm fires at 20:20.
				int time = Integer.parseInt((String) dbUtil.selectSet().get("remindTime"));
				aCalendar.add(Calendar.SECOND, -time*60);
				// PendingIntents that differ only in extras count as the same intent, so the
				// request code keeps reminders apart: the saved row's _id, which deleteRemind reads.
				dbUtil.saveRemind(model);
				int requestCode = dbUtil.selectRemindId(model);
				Intent intent = new Intent("MyAlarm");
				intent.putExtra("gameId",model.getGameId());
				intent.putExtra("gameName",model.getGameName());
				intent.putExtra("gameServer",model.getGanmeServer());
				intent.putExtra("remindTime",model.getRemindTime());
				PendingIntent pintent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
				am.set(AlarmManager.RTC, aCalendar.getTimeInMillis(), pintent);
				Toast.makeText(context, "设置成功，可到管理中心进行控制", Toast.LENGTH_SHORT).show();
				AppController.singleton().RemindCallBack();
				AppController.singleton().notifyBaseActivityDataChanged();
				new AddCoinUtils(context).addCoin("tixing");
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	/**
	 * 检测提醒是否存在
	 * @param model
	 */
	public boolean isHasRemind(RemindModel model)
	{
		DbUtil dbUtil = new DbUtil(context);
		return dbUtil.ifhasRemind(model);
	}
	/**
	 * 删除提醒
	 * @param model
	 */
	public void deleteRemind(RemindModel model)
	{
		DbUtil dbUtil = new DbUtil(context);
		// The id is read before the row is deleted, because the id comes from that row. The action
		// and request code equal the ones setRemind used, so cancel finds the same alarm.
		int requestCode =dbUtil.selectRemindId(model);
		Intent intent = new Intent(
				"MyAlarm");
		PendingIntent pintent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pintent);
		dbUtil.deleteRemind(model);
		Toast.makeText(context, "提醒设置已取消", Toast.LENGTH_SHORT).show();
		AppController.singleton().RemindCallBack();
		AppController.singleton().notifyBaseActivityDataChanged();
	}
	
	//开服推送
	public void setPush(int key)
	{
		if("1".equals(dbUtil.selectSet().get("remindFlog")))
		{
			//判断提醒标志
			
			SimpleDateFormat  sdf  =   new  SimpleDateFormat(); 
			Calendar c = Calendar.getInstance();   
			long time = 0;
		    try 
		    {
		    	sdf.applyPattern("HH:mm");
		    	// Math.random()*59+1 lies in [1, 60), so the minute is 1 to 59, padded to two
		    	// digits; for example, 7 becomes "16:07".
		    	String minute = (int) (Math.random()*59+1)+"";
		    	if (minute.length() == 1)
		    	{
		    		minute = "0" + minute;
				}
		    	String setTime = "16:"+minute;
		    	LogUtils.logDefaultManager().showLog("随机时间", setTime);
		    	Date date = sdf.parse(setTime);
		    	// Only the hour and minute are replaced; the calendar keeps today's date and the
		    	// current seconds and milliseconds.
		    	c.set(Calendar.HOUR_OF_DAY, date.getHours());
		    	c.set(Calendar.MINUTE, date.getMinutes());
		    	/*
		    	 * 如果设置时间大于当前时间则time为当天的日期时间，否则为第二天的日期时间*/
		    	if (c.getTimeInMillis() <= ((new Date()).getTime()))
				{
					time = c.getTimeInMillis() + 24*60*60*1000;
				} 
		    	else
				{
					time = c.getTimeInMillis();
				}
			}
		    catch (ParseException e)
		    {
				e.printStackTrace();
			}
		    Intent intent = new Intent("Push");
			PendingIntent pintent = PendingIntent.getBroadcast(context, key, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The alarm repeats every day at the chosen time and wakes the device.
			am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pintent);
		}
		else
		{
			// Any flag other than "1", a missing one included, cancels the push for this key.
			deletePush(key);
		}
	}
	/**
	 * 取消推送设置
	 */
	public void deletePush(int key)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("Push");
		PendingIntent pintent = PendingIntent.getBroadcast(context, key, intent, 0);
		am.cancel(pintent);
	}
	/**
	 * 错误推送设置
	 */
	public void setPushEroor(int key)
	{
		if("1".equals(dbUtil.selectSet().get("remindFlog")))
		{
			Calendar c = Calendar.getInstance();    
			c.setTimeInMillis(System.currentTimeMillis());    
			c.add(Calendar.HOUR, 1);
			long time = c.getTimeInMillis();    
			Intent intent = new Intent("Push");
			// Uses the same action and key as setPush, so this alarm replaces any daily push
			// already set for that key.
			PendingIntent pintent = PendingIntent.getBroadcast(context, key, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC, time,0, pintent);
			//当前为22点则取消推送
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("HH");
			String hour = sdf.format(new Date());
			// The hour is formatted in 24-hour form, so any time from 22:00 to 22:59 cancels the
			// alarm that was just set.
			if("22".equals(hour))
			{
				deletePush(key);
			}
		}
		else
		{
			deletePush(key);
		}
		
	}
}
