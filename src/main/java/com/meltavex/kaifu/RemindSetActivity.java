/*
 * Settings screen for reminders that covers lead time, vibration and sound, all read from and
 * written to DbUtil's settings map. The lead time is held in the time field and written only when
 * yes is pressed, while the vibration toggles and music-off write immediately. Turning music on
 * goes through MusicDalog. onResume re-runs initView so the toggles reflect whatever that dialog
 * stored, and clears the guard that stops it being opened twice.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.DbUtil;

import java.util.Map;

public class RemindSetActivity extends Activity implements OnClickListener {
	private Button backBt, seekBt, yesBt, noBt, oneBt, twoBt, threeBt, fourBt,
			musicOffBt, musicOnBt, zhengdongOnBt, zhengdongOffBt;
	private LinearLayout oneLayout, twoLayout, threeLayout, fourLayout;
	/**
	 * Pending lead time in minutes as a string: one of "0", "5", "15" or "30" when chosen here.
	 */
	private String time = "0";
	private DbUtil dbUtil;
	private Map<String, String> map;
	/**
	 * Guards against launching MusicDalog more than once before this screen resumes.
	 */
	private boolean intentFlog = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		ActivityManagerUtils.getInstance().addActivity(this);
		dbUtil = new DbUtil(this);
		map = dbUtil.selectSet();
		initView();
		time = map.get("remindTime");
		// Stored minutes map to radio slots as 0→1, 5→2, 15→3 and 30→4; any other value highlights
		// no slot but is still written back unchanged if yes is pressed.
		if ("0".equals(time)) {
			setView(1);
		} else if ("5".equals(time)) {
			setView(2);
		} else if ("15".equals(time)) {
			setView(3);
		} else if ("30".equals(time)) {
			setView(4);
		}
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		yesBt = (Button) findViewById(R.id.yesBt);
		noBt = (Button) findViewById(R.id.noBt);
		oneBt = (Button) findViewById(R.id.oneBt);
		twoBt = (Button) findViewById(R.id.twoBt);
		threeBt = (Button) findViewById(R.id.thereBt);
		fourBt = (Button) findViewById(R.id.fourBt);
		musicOffBt = (Button) findViewById(R.id.musicOffBt);
		musicOnBt = (Button) findViewById(R.id.musicOnBt);
		zhengdongOffBt = (Button) findViewById(R.id.zhengdongOffBt);
		zhengdongOnBt = (Button) findViewById(R.id.zhengdongOnBt);
		oneLayout = (LinearLayout) findViewById(R.id.oneLayout);
		twoLayout = (LinearLayout) findViewById(R.id.twoLayout);
		threeLayout = (LinearLayout) findViewById(R.id.thereLayout);
		fourLayout = (LinearLayout) findViewById(R.id.fourLayout);
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		oneLayout.setOnClickListener(this);
		twoLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);
		yesBt.setOnClickListener(this);
		noBt.setOnClickListener(this);
		zhengdongOffBt.setOnClickListener(this);
		zhengdongOnBt.setOnClickListener(this);
		musicOffBt.setOnClickListener(this);
		musicOnBt.setOnClickListener(this);

		// 初始化开关默认选中
		dbUtil = new DbUtil(this);
		// Settings are re-read here because onResume also calls initView and must pick up changes
		// made in MusicDalog.
		map = dbUtil.selectSet();
		// The visible button shows the current state: the off button appears when zhengdong is
		// "0", and tapping it switches vibration on; any other value counts as on.
		if ("0".equals(map.get("zhengdong"))) {
			zhengdongOffBt.setVisibility(View.VISIBLE);
			zhengdongOnBt.setVisibility(View.GONE);
		} else {
			zhengdongOffBt.setVisibility(View.GONE);
			zhengdongOnBt.setVisibility(View.VISIBLE);
		}

		if ("0".equals(map.get("music"))) {
			musicOffBt.setVisibility(View.VISIBLE);
			musicOnBt.setVisibility(View.GONE);
		} else {
			musicOffBt.setVisibility(View.GONE);
			musicOnBt.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			finish();
			break;

		case R.id.seekBt:
			Intent seek_intent = new Intent(RemindSetActivity.this,
					SeekActivity.class);
			startActivity(seek_intent);
			break;

		// No and back both leave without saving the chosen lead time.
		case R.id.noBt:
			finish();
			break;

		// Slot taps only move the highlight and the pending time; nothing is stored until yes.
		case R.id.oneLayout:
			setView(1);
			time = "0";
			break;

		case R.id.twoLayout:
			setView(2);
			time = "5";
			break;

		case R.id.thereLayout:
			setView(3);
			time = "15";
			break;

		case R.id.fourLayout:
			setView(4);
			time = "30";
			break;

		// Switching music off is stored at once as "0", the value RemindDialog treats as silent.
		case R.id.musicOnBt:
			musicOffBt.setVisibility(View.VISIBLE);
			musicOnBt.setVisibility(View.GONE);
			dbUtil.updataSet("music", "0");
			break;

		// Switching music on stores nothing here; MusicDalog is opened, and the buttons are
		// refreshed from the stored setting on resume.
		case R.id.musicOffBt:
			if (intentFlog) {
				intentFlog = false;
				Intent music_intent = new Intent(RemindSetActivity.this,
						MusicDalog.class);
				startActivity(music_intent);
			}
			break;

		case R.id.zhengdongOnBt:
			zhengdongOffBt.setVisibility(View.VISIBLE);
			zhengdongOnBt.setVisibility(View.GONE);
			dbUtil.updataSet("zhengdong", "0");
			break;

		case R.id.zhengdongOffBt:
			zhengdongOffBt.setVisibility(View.GONE);
			zhengdongOnBt.setVisibility(View.VISIBLE);
			dbUtil.updataSet("zhengdong", "1");
			break;

		case R.id.yesBt:

			dbUtil.updataSet("remindTime", time);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights exactly one of the four round buttons for slots 1 to 4; other values change
	 * nothing.
	 */
	private void setView(int i) {
		switch (i) {
		case 1:
			oneBt.setBackgroundResource(R.drawable.select_yuan_on);
			twoBt.setBackgroundResource(R.drawable.select_yuan);
			threeBt.setBackgroundResource(R.drawable.select_yuan);
			fourBt.setBackgroundResource(R.drawable.select_yuan);
			break;

		case 2:
			oneBt.setBackgroundResource(R.drawable.select_yuan);
			twoBt.setBackgroundResource(R.drawable.select_yuan_on);
			threeBt.setBackgroundResource(R.drawable.select_yuan);
			fourBt.setBackgroundResource(R.drawable.select_yuan);
			break;

		case 3:
			oneBt.setBackgroundResource(R.drawable.select_yuan);
			twoBt.setBackgroundResource(R.drawable.select_yuan);
			threeBt.setBackgroundResource(R.drawable.select_yuan_on);
			fourBt.setBackgroundResource(R.drawable.select_yuan);
			break;

		case 4:
			oneBt.setBackgroundResource(R.drawable.select_yuan);
			twoBt.setBackgroundResource(R.drawable.select_yuan);
			threeBt.setBackgroundResource(R.drawable.select_yuan);
			fourBt.setBackgroundResource(R.drawable.select_yuan_on);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// initView re-finds views, re-attaches listeners and reloads settings. It does not touch
		// the slot highlight or time, so a pending choice survives a trip to MusicDalog.
		initView();
		intentFlog = true;
		super.onResume();
	}

}
