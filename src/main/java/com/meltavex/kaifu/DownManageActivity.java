/*
 * Download manager with two pages inside a ViewPagerComponent. Page 0 lists the records from
 * DbUtil.getInfos through DownAdapter, and page 1 lists finished downloads from
 * selectYidownload_info through YiDownloadAdapter. Tapping tab label tv1 or tv2 moves the pager,
 * and onPageSelected recolors the labels and shows the selected tab's marker image. Page 0's data
 * loads once in onCreate, while page 1 reloads from the database every time it is selected.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.adapter.DownAdapter;
import com.meltavex.adapter.SlideViewAdapter;
import com.meltavex.adapter.YiDownloadAdapter;
import com.meltavex.component.ViewPagerComponent;
import com.meltavex.model.DownloadInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownManageActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	/**
	 * Public static and replaced in getview1Data. Its handler only logs msg.what.
	 */
	public static Handler handler;
	
	private TextView tv1,tv2;
	private ImageView gone1,gone2;
	private ViewPagerComponent viewPager;
	private View view1,view2;
	private Button backBt;
	ListView listview1,listView2;
	private Timer timer;
	private TimerTask task;
	private DbUtil dbUtil;
	private List<DownloadInfoModel> view1_list;
	private List<View> list = new ArrayList<View>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downmanage);
		ActivityManagerUtils.getInstance().addActivity(this);
		dbUtil = new DbUtil(this);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计应用启动数据
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//统计应用启动数据
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		gone1 = (ImageView) findViewById(R.id.gone1Iv);
		gone2 = (ImageView) findViewById(R.id.gone2Iv);
		viewPager = (ViewPagerComponent) findViewById(R.id.down_Vp);
		viewPager.setOnPageChangeListener(this);
		// Both pages inflate the same layout. Each list is found through its own page view, so the
		// two listLv instances are separate.
		view1 = View.inflate(this, R.layout.downmanage1, null);
		view2 = View.inflate(this, R.layout.downmanage1, null);
		list.add(view1);
		list.add(view2);
		// The views go to the adapter in order, so page 0 is view1 and page 1 is view2, matching
		// setView's cases.
		viewPager.setAdapter(new SlideViewAdapter(list));
		backBt.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		// setView is not called here, so the tab colors and markers start as the layout defines
		// them until a page is selected.
		view1();
		view2();
	}
	
	private void view1() {
		listview1 = (ListView) view1.findViewById(R.id.listLv);
		getview1Data();
	}
	
	private void view2() {
		// Stays without an adapter until page 1 is first selected.
		listView2 = (ListView) view2.findViewById(R.id.listLv);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		setView(arg0);
	}
	
	/**
	 * The selected tab turns green (#2dbd00) with its marker visible, and the other turns black
	 * with its marker gone. Only case 1 reloads data. Other indices are ignored.
	 */
	private void setView(int i) {
		switch (i) {
		case 0:
			tv1.setTextColor(Color.parseColor("#2dbd00"));
			gone1.setVisibility(View.VISIBLE);
			tv2.setTextColor(Color.parseColor("#000000"));
			gone2.setVisibility(View.GONE);
			break;
		case 1:
			tv2.setTextColor(Color.parseColor("#2dbd00"));
			gone2.setVisibility(View.VISIBLE);
			tv1.setTextColor(Color.parseColor("#000000"));
			gone1.setVisibility(View.GONE);
			getView2Data();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			finish();
			break;
			
		case R.id.tv1:
			// Only moves the pager. Recoloring is left to onPageSelected.
			viewPager.setCurrentItem(0);
			break;
			
		case R.id.tv2:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}
	
	private void getview1Data() {
		view1_list = dbUtil.getInfos();
		DownAdapter adapter = new DownAdapter(DownManageActivity.this, view1_list);
		listview1.setAdapter(adapter);//将数据库数据付给适配器
		adapter.notifyDataSetChanged();//数据更新
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LogUtils.logDefaultManager().showLog("DownMnanageActivity", msg.what+"");
			}
		};
	}
	
	private void getView2Data() {
		// This local list hides the field of page views. Each call builds a new adapter from a
		// fresh database query.
		List<Map<String, String>> list = dbUtil.selectYidownload_info();
		listView2.setAdapter(new YiDownloadAdapter(DownManageActivity.this,list));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
