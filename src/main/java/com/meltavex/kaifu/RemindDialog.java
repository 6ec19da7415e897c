/*
 * Full-screen alert shown when a tracked game server opens. It reads the game and time from the
 * launching intent, starts vibration and music according to the stored settings, and shows an HTML
 * message. Vibration and playback are stopped by a one-shot timer after 3 seconds, by the OK
 * button or by the back key. The OK button and back key also delete the matching reminder record,
 * built from the same three extras.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.model.RemindModel;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.RemindManageUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开服提醒Dialog
 */
public class RemindDialog extends Activity {

	// 游戏id
	private String gameId;
	// 游戏区服名
	private String gameServer;
	// 游戏名称
	private String gameName;
	// 提醒时间
	private String remindTime;
	// 震动对象
	private Vibrator mVibrator;
	// 多媒体对象
	private MediaPlayer mediaPlayer;
	// 关闭全局提示定时器
	private Timer timer;
	// 关闭提示定时器task方法
	private TimerTask task;
	// 提醒管理器
	private RemindManageUtil remindManageUtil;

	private DbUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_layout);
		dbUtil = new DbUtil(this);
		remindManageUtil = new RemindManageUtil(this);
		
		// 取出参数
		gameId = this.getIntent().getStringExtra("gameId");
		gameServer = this.getIntent().getStringExtra("gameServer");
		gameName = this.getIntent().getStringExtra("gameName");
		remindTime = this.getIntent().getStringExtra("remindTime");
		setVibration();
		playMusic();
		// For example gives 手机网游 [ X ] #S1# 开启了，赶紧去玩吧！, with the bracketed name and the server
		// shown in green.
		String text = "手机网游"
				+ "<font  color='#7fc236'>" + " [ " + gameName + " ] #"
				+ gameServer + "#" + "</font>" + " 开启了，赶紧去玩吧！";
		TextView textView = (TextView) findViewById(R.id.remind_dialog_text);
		textView.setText(Html.fromHtml(text));

		Button button = (Button) findViewById(R.id.remind_dialog_ok);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 删除数据库数据
				RemindModel remind = new RemindModel();
				remind.setGameId(gameId);
				remind.setGanmeServer(gameServer);
				remind.setRemindTime(remindTime);
				remindManageUtil.deleteRemind(remind);
				if (mVibrator != null) {
					mVibrator.cancel();
				}
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				RemindDialog.this.finish();
			}
		});

		// java.util.Timer runs the task on its own background thread, so the release and cancel
		// there happen off the UI thread.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// 释放多媒体播放器
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				// 关闭震动
				if (mVibrator != null) {
					mVibrator.cancel();
				}
				// 只执行一次，结束定时器线程
				timer.cancel();
			}
		};
		// Fires once, 3000 ms after onCreate.
		timer.schedule(task, 3000);
	}

	/**
	 * 设置震动
	 */
	private void setVibration() {
		String zhengdong = dbUtil.selectSet().get("zhengdong");
		// Vibration runs only when the stored zhengdong setting is exactly "1"; a missing value
		// means none.
		if ("1".equals(zhengdong)) {
			// The pattern below alternates off and on from its first entry and spans 4000 ms. With
			// repeat index 0 it loops until cancel(), so in the 3000 ms before the timer fires the
			// device buzzes at 1000–1500 ms and 2500–3000 ms.
			mVibrator = (Vibrator) getApplication().getSystemService(
					Context.VIBRATOR_SERVICE);
			// 数组依次为等待时间、震动时间、等待时间……（单位 毫秒）
			// 第二个参数是重复震动开始位置（0，-1表示只震动一次）
			mVibrator.vibrate(new long[] { 1000, 500, 1000, 500, 1000 }, 0);
		}
	}

	/**
	 * 选择音乐
	 */
	private void playMusic() {
		// The stored music value serves both as the off switch ("0") and as the path handed to
		// setDataSource.
		String music = dbUtil.selectSet().get("music");
		//如果不等于0就播放音乐
		if (!"0".equals(music)) {
			mediaPlayer = new MediaPlayer();
			// 通过音乐的路径获取数据源
			try {
				mediaPlayer.setDataSource(music);
				// prepare() is synchronous, so the source is fully loaded before start(); a bad
				// path or unreadable file throws into the catches below and leaves the dialog
				// silent.
				mediaPlayer.prepare();
				// 开始播放音乐
				mediaPlayer.start();
				// 设置播放完毕重复播放
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					// Restarting on completion makes the sound loop until one of the three stop
					// paths releases the player.
					@Override
					public void onCompletion(MediaPlayer arg0) {
						// 播放一遍
						mediaPlayer.start();
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 删除数据库数据
			RemindModel remind = new RemindModel();
			remind.setGameId(gameId);
			remind.setGanmeServer(gameServer);
			remind.setRemindTime(remindTime);
			remindManageUtil.deleteRemind(remind);

			if (mVibrator != null) {
				mVibrator.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}

		// The super call still runs for back, so the default handling finishes the activity after
		// the cleanup above.
		return super.onKeyDown(keyCode, event);
	}
}
