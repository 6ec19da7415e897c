/*
 * Lists the stored open-server reminders, or shows an empty-state layout instead of the list when
 * there are none. Buttons go back, open search or jump to the index screen. The list is read once
 * in onCreate through DbUtil.selectRemind and is not reloaded on resume.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltavex.adapter.RemindAdapter;
import com.meltavex.model.RemindModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.DbUtil;

import java.util.List;

public class RemindManageActivity extends Activity implements OnClickListener {

	private Button backBt, seekBt, attentionBt;
	private ListView listLv;
	private List<RemindModel> list;
	private RemindAdapter adapter;
	private LinearLayout noRemind;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remindmanage);
		initView();
		initDate();
		ActivityManagerUtils.getInstance().addActivity(this);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		attentionBt = (Button) findViewById(R.id.attentionBt);
		noRemind = (LinearLayout) findViewById(R.id.noRemind);
		attentionBt = (Button) findViewById(R.id.attentionBt);
		listLv = (ListView) findViewById(R.id.listLv);
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		attentionBt.setOnClickListener(this);
		// noRemind starts hidden; initDate decides which of it and the list is shown.
		noRemind.setVisibility(View.GONE);
	}

	private void initDate() {
		DbUtil dbUtil = new DbUtil(this);
		list = dbUtil.selectRemind();
		// An empty result hides the list and shows noRemind; no adapter is created in that case.
		if (list.size() == 0) {
			listLv.setVisibility(View.GONE);
			noRemind.setVisibility(View.VISIBLE);
		} else {
			noRemind.setVisibility(View.GONE);
			listLv.setVisibility(View.VISIBLE);
			adapter = new RemindAdapter(this,list);
			listLv.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			finish();
			break;

		case R.id.seekBt:
			Intent seek_intent = new Intent(RemindManageActivity.this,
					SeekActivity.class);
			startActivity(seek_intent);
			break;
		
		case R.id.attentionBt:
			Intent openserver_intent = new Intent(RemindManageActivity.this,
					IndexActivity.class);
			openserver_intent.putExtra("flog",1);
			startActivity(openserver_intent);
			break;

		default:
			break;
		}
	}

}
