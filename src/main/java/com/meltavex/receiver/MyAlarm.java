/*
 * Turns an alarm broadcast into a reminder screen: it copies the gameId, gameName, gameServer and
 * remindTime extras onto an intent for RemindDialog and starts it, and any absent extra is carried
 * over as null.
 */
package com.meltavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.kaifu.RemindDialog;

/**
 * @Description 闹铃提醒用的广播
 * 
 */
public class MyAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String gameId = intent.getStringExtra("gameId");
		String gameName = intent.getStringExtra("gameName");
		String gameServer = intent.getStringExtra("gameServer");
		String remindTime = intent.getStringExtra("remindTime");

		Intent remind_intent = new Intent(context, RemindDialog.class);
		remind_intent.putExtra("gameId", gameId);
		remind_intent.putExtra("gameName", gameName);
		remind_intent.putExtra("gameServer", gameServer);
		remind_intent.putExtra("remindTime", remindTime);
		// A receiver's context is not an activity, so the new-task flag is required to start an
		// activity from it.
		remind_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(remind_intent);
	}
}
