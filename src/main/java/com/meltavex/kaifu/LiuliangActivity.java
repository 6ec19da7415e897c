/*
 * A settings dialog with no title bar for the "wifi" value, offering four circle options that
 * store "5", "10", "50" or "0". On creation it registers itself with ActivityManagerUtils, opens
 * DbUtil, and initView wires the clicks and marks the circle that matches the stored value.
 * Tapping an option's row saves its value through DbUtil, marks that circle and closes the dialog,
 * while offBt closes it without saving.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.DbUtil;

import java.util.Map;

public class LiuliangActivity extends Activity implements View.OnClickListener {
	/**
	 * oneBt to fourBt only show the circle state; clicks go to the surrounding layouts, and offBt
	 * is the only button with a listener.
	 */
	private Button offBt,oneBt,twoBt,threeBt,fourBt;
	private LinearLayout oneLayout,towLayout,threeLayout,fourLayout;
	private DbUtil dbUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.liuliangdalog);
		ActivityManagerUtils.getInstance().addActivity(this);
		dbUtil = new DbUtil(LiuliangActivity.this);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		offBt = (Button) findViewById(R.id.offBt);
		oneBt = (Button) findViewById(R.id.oneBt);
		// The ids spelled "there" are used as defined; they belong to the third circle and the
		// third row.
		threeBt = (Button) findViewById(R.id.thereBt);
		fourBt = (Button) findViewById(R.id.fourBt);
		twoBt = (Button) findViewById(R.id.twoBt);
		
		oneLayout = (LinearLayout) findViewById(R.id.oneLayout);
		towLayout = (LinearLayout) findViewById(R.id.twoLayout);
		threeLayout = (LinearLayout) findViewById(R.id.thereLayout);
		fourLayout = (LinearLayout) findViewById(R.id.fourLayout);
		
		offBt.setOnClickListener(this);
		oneLayout.setOnClickListener(this);
		towLayout.setOnClickListener(this);
		threeLayout.setOnClickListener(this);
		fourLayout.setOnClickListener(this);
		
		// The stored value is read once per creation and mapped to a circle: "5" to 1, "10" to 2,
		// "50" to 3, "0" to 4. For example, a stored "10" calls setView(2). Any other value, or no
		// "wifi" entry, marks no circle, since equals on the string constant returns false for
		// null.
		map = dbUtil.selectSet();
		String wifi = map.get("wifi");
		if("5".equals(wifi)){
			setView(1);
		}else if("10".equals(wifi)){
			setView(2);
		}else if("50".equals(wifi)){
			setView(3);
		}else if("0".equals(wifi)){
			setView(4);
		}
		
	}

	/**
	 * Filled in initView and only read there.
	 */
	private Map<String, String> map;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offBt:
			finish();
			break;
		case R.id.oneLayout:
			oneBt.setBackgroundResource(R.drawable.select_yuan_on);
			dbUtil.updataSet("wifi", "5");
			setView(1);
			finish();
			break;
		case R.id.twoLayout:
			twoBt.setBackgroundResource(R.drawable.select_yuan_on);
			dbUtil.updataSet("wifi", "10");
			setView(2);
			finish();
			break;
		case R.id.thereLayout:
			threeBt.setBackgroundResource(R.drawable.select_yuan_on);
			dbUtil.updataSet("wifi", "50");
			setView(3);
			finish();
			break;
		case R.id.fourLayout:
			fourBt.setBackgroundResource(R.drawable.select_yuan_on);
			dbUtil.updataSet("wifi", "0");
			setView(4);
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 切换圆圈选中状态
	 * @param i
	 */
	private void setView(int i){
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

}
