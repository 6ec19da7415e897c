/*
 * Shows welfare gift lists in a four-page ViewPager whose pages share one layout, filtered by a
 * game type that is picked with the top tabs or by swiping, and by a gift type that is picked with
 * the bottom tabs. A tab click or a page swipe goes through showTab, which restyles the tabs and,
 * for a top tab, calls the matching page method. That method points the shared list and
 * status-view fields at its own page, sets gameType and calls initData. initData posts a request
 * carrying the user key and both types, and its callback fills the bound list and switches the
 * status views through setView.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.adapter.SlideViewAdapter;
import com.meltavex.adapter.WelfareListViewAdapter;
import com.meltavex.component.ViewPagerComponent;
import com.meltavex.jsonparser.ParseWelfareData;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.model.WelfareDataModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 福利中心
 *
 */
public class WelfareActivity extends Activity {
	
	private TextView topOne;		//开服
	
	/**
	 * Paired with topOne: showTab gives the selected top tab the highlight text color and shows
	 * its image, while the other three get the normal color and a hidden image.
	 */
	private ImageView topOneImage;
	
	private TextView topTwo;		//不删档
	
	private ImageView topTwoImage;
	
	private TextView topThree;		//公测
	
	private ImageView topThreeImage;
	
	private TextView topFour;		//内测
	
	private ImageView topFourImage;
	
	/**
	 * The bottom tabs set giftType, which stays in force when the top tab changes, because the
	 * page methods never reset it.
	 */
	private TextView bottomOne;		//全部
	
	private TextView bottomTwo;		//送神器
	
	private TextView bottomThree;	//送充值

	private TextView bottomFour;	//送其它
	
	private Button goBack;		//返回
	
	private Button searchBtn; 		//搜索
	
	private ViewPagerComponent viewPager;//选项卡
	
	/**
	 * Holds view1 to view4 in pager order, so pager index n shows page n+1.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();//选项卡页的集合
	
	private View view1;	//页卡1

	private View view2;	//页卡2
	
	private View view3;	//页卡3
	
	private View view4;	//页卡4
	
	/**
	 * listView through chongshiBt point at the views of the page bound last by onePage, twoPage,
	 * threePage or fourPage; setView and initData act only on these.
	 */
	private ListView listView;		//listview
	
	private LinearLayout no_network;	//无网络
	
	private LinearLayout data_load;	//正在加载
	
	private LinearLayout no_data;	//无数据
	
	private Button chongshiBt;		//无网络重试按钮
	
	/**
	 * Set by each page method: "" for page 1, "3" for page 2, "1" for page 3 and "2" for page 4.
	 */
	private String gameType="";		//游戏类型
	
	private String giftType="";		//礼包类型
	
	public static Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welfare_layout);
		ActivityManagerUtils.getInstance().addActivity(this);
		// Order matters: initViewEvent and onePage use views that initView looks up, and onePage
		// binds page 1 and starts its load without going through showTab.
		initView();
		initViewEvent();
		onePage();	//全部
		handler = new Handler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng(每次进入计数)
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng(每次进入计数)
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		viewPager = (ViewPagerComponent)findViewById(R.id.index_viewPager);
		
		// All four pages inflate the same layout, so their child views share ids and must be
		// looked up through each page's own root view, as the page methods do.
		view1 = View.inflate(this, R.layout.welfare_listview, null);
		view2 = View.inflate(this, R.layout.welfare_listview, null);
		view3 = View.inflate(this, R.layout.welfare_listview, null);
		view4 = View.inflate(this, R.layout.welfare_listview, null);

		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);
		
		viewPager.setAdapter(new SlideViewAdapter(listViews));
		// A swipe to pager index n calls showTab(n+1), the same path as clicking top tab n+1; for
		// example, index 2 leads to threePage with gameType "1".
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int index) {
				showTab(index+1);
			}
		});
		
		topOne = (TextView)findViewById(R.id.welfare_layout_textview_one);
		topTwo = (TextView)findViewById(R.id.welfare_layout_textview_two);
		topThree = (TextView)findViewById(R.id.welfare_layout_textview_three);
		topFour = (TextView)findViewById(R.id.welfare_layout_textview_four);
		
		topOneImage = (ImageView)findViewById(R.id.welfare_layout_imageview_one);
		topTwoImage = (ImageView)findViewById(R.id.welfare_layout_imageview_two);
		topThreeImage = (ImageView)findViewById(R.id.welfare_layout_imageview_three);
		topFourImage = (ImageView)findViewById(R.id.welfare_layout_imageview_four);
		
		
		bottomOne = (TextView)findViewById(R.id.index_slideview_giving_layout_five_view);
		bottomTwo = (TextView)findViewById(R.id.index_slideview_giving_layout_six_view);
		bottomThree = (TextView)findViewById(R.id.index_slideview_giving_layout_seven_view);
		bottomFour = (TextView)findViewById(R.id.index_slideview_giving_layout_eight_view);
		
		goBack = (Button)findViewById(R.id.backBt);
		searchBtn = (Button)findViewById(R.id.seekBt);
	}
	//全部	1
	private void onePage(){
		// Rebind the shared fields to page 1 before initData, since initData and setView read
		// them.
		listView = (ListView)view1.findViewById(R.id.welfare_layout_listview);
		no_network = (LinearLayout)view1.findViewById(R.id.no_network);
		data_load = (LinearLayout)view1.findViewById(R.id.data_load);
		no_data = (LinearLayout)view1.findViewById(R.id.no_data);
		chongshiBt = (Button)view1.findViewById(R.id.chongshi);
		gameType = "";
		initData();
		// The retry button calls initData, which loads whichever page is bound at the time of the
		// click; binding the page again replaces this listener.
		chongshiBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	//内测	4
	private void fourPage(){
		// Same steps as onePage for pager index 3, with gameType "2".
		listView = (ListView)view4.findViewById(R.id.welfare_layout_listview);
		no_network = (LinearLayout)view4.findViewById(R.id.no_network);
		data_load = (LinearLayout)view4.findViewById(R.id.data_load);
		no_data = (LinearLayout)view4.findViewById(R.id.no_data);
		chongshiBt = (Button)view4.findViewById(R.id.chongshi);
		gameType = "2";
		initData();
		chongshiBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	//不删档	2
	private void twoPage(){
		// Same steps as onePage for pager index 1, with gameType "3".
		listView = (ListView)view2.findViewById(R.id.welfare_layout_listview);
		no_network = (LinearLayout)view2.findViewById(R.id.no_network);
		data_load = (LinearLayout)view2.findViewById(R.id.data_load);
		no_data = (LinearLayout)view2.findViewById(R.id.no_data);
		chongshiBt = (Button)view2.findViewById(R.id.chongshi);
		gameType = "3";
		initData();
		chongshiBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	
	//公测	3
	private void threePage(){
		// Same steps as onePage for pager index 2, with gameType "1".
		listView = (ListView)view3.findViewById(R.id.welfare_layout_listview);
		no_network = (LinearLayout)view3.findViewById(R.id.no_network);
		data_load = (LinearLayout)view3.findViewById(R.id.data_load);
		no_data = (LinearLayout)view3.findViewById(R.id.no_data);
		chongshiBt = (Button)view3.findViewById(R.id.chongshi);
		gameType = "1";
		initData();
		chongshiBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * Loads the list for whichever page was bound last. The request combines the page's gameType
	 * with the current giftType, e.g. "key=<user key>&gameType=3&giftType=2". An empty type is
	 * sent as "gameType=" and requests all types. An answer that comes after another page has been
	 * bound is dropped; its page loads again when it is shown.
	 */
	private void initData(){
		// Show the loading view first, so the bound page does not show an old list or error while
		// the request runs.
		setView(1);
		// Keep the list this request belongs to; the callback compares it with listView to tell
		// whether its page is still the one bound.
		final ListView list = listView;
		new HttpRequest(ServerInterfaceUtils.IndexMypacks,
				"key=" + UserInfoModel.singleton().getUserKey() + "&gameType=" + gameType + "&giftType=" + giftType,
				new CallJsonListener(){

					@Override
					public void onCallback(String result) {
						if (list != listView) return;
						try {
							ArrayList<WelfareDataModel> datalist = new ParseWelfareData().getData(result);
							WelfareListViewAdapter adapter = new WelfareListViewAdapter(WelfareActivity.this,datalist);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// An empty list shows the no-data view, while a parse failure below
							// shows the no-network view, so a malformed answer looks the same as
							// lost connectivity.
							if (datalist.size()==0) {
								setView(4);
							}else{
								setView(2);
							}
						} catch (JSONException e) {
							setView(3);
							e.printStackTrace();
						}
					}
		}, "post", this).execute();
	}
	/**
	 * Shows one of the bound page's four views and hides the other three: 1 for loading, 2 for the
	 * list, 3 for no network and 4 for no data; any other code leaves visibility unchanged.
	 */
	private void setView(int code){
		switch (code) {
		case 1://正在加载
			listView.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.VISIBLE);
			no_data.setVisibility(View.GONE);
			break;
		case 2://显示listview
			listView.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
			break;
		case 3://无网络
			listView.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			data_load.setVisibility(View.GONE);
			no_data.setVisibility(View.GONE);
			break;
		case 4://无数据
			listView.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			no_data.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wires the header buttons and both tab rows; the bottom tabs set giftType before calling
	 * showTab, so the reload there already sends the new value.
	 */
	private void initViewEvent() {
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WelfareActivity.this, SeekActivity.class);
				WelfareActivity.this.startActivity(intent);
			}
		});
		goBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		topOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(1);
			}
		});
		topTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(2);
			}
		});
		topThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(3);
			}
		});
		topFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(4);
			}
		});
		
		bottomOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftType = "";//全部类型
				showTab(5);
			}
		});
		bottomTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftType = "2";//送神器
				showTab(6);
			}
		});
		bottomThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftType = "3";//送充值
				showTab(7);
			}
		});
		bottomFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				giftType = "1";//送其它
				showTab(8);
			}
		});
	}
	
	/**
	 * Codes 1 to 4 select pager item i-1, highlight top tab i and rebind that page, which loads
	 * it; codes 5 to 8 only restyle the bottom tabs and reload the page already bound, using the
	 * giftType set by the caller; other values do nothing.
	 */
	@SuppressWarnings("deprecation")
	private void showTab(int i){
		switch (i) {
		case 1:
			// Example: tab 1 gives pager item 0, which is view1.
			viewPager.setCurrentItem(i-1);
			topOne.setTextColor(Color.rgb(45, 189, 0));
			topOneImage.setVisibility(View.VISIBLE);
			
			topTwo.setTextColor(Color.rgb(50, 49, 49));
			topTwoImage.setVisibility(View.INVISIBLE);
			
			topThree.setTextColor(Color.rgb(50, 49, 49));
			topThreeImage.setVisibility(View.INVISIBLE);
			
			topFour.setTextColor(Color.rgb(50, 49, 49));
			topFourImage.setVisibility(View.INVISIBLE);
			
			onePage();
			break;
		case 2:
			viewPager.setCurrentItem(i-1);
			topOne.setTextColor(Color.rgb(50, 49, 49));
			topOneImage.setVisibility(View.INVISIBLE);
			
			topTwo.setTextColor(Color.rgb(45, 189, 0));
			topTwoImage.setVisibility(View.VISIBLE);
			
			topThree.setTextColor(Color.rgb(50, 49, 49));
			topThreeImage.setVisibility(View.INVISIBLE);
			
			topFour.setTextColor(Color.rgb(50, 49, 49));
			topFourImage.setVisibility(View.INVISIBLE);
			
			twoPage();
			break;
		case 3:
			viewPager.setCurrentItem(i-1);
			topOne.setTextColor(Color.rgb(50, 49, 49));
			topOneImage.setVisibility(View.INVISIBLE);
			
			topTwo.setTextColor(Color.rgb(50, 49, 49));
			topTwoImage.setVisibility(View.INVISIBLE);
			
			topThree.setTextColor(Color.rgb(45, 189, 0));
			topThreeImage.setVisibility(View.VISIBLE);
			
			topFour.setTextColor(Color.rgb(50, 49, 49));
			topFourImage.setVisibility(View.INVISIBLE);
			
			threePage();
			break;
		case 4:
			viewPager.setCurrentItem(i-1);
			topOne.setTextColor(Color.rgb(50, 49, 49));
			topOneImage.setVisibility(View.INVISIBLE);
			
			topTwo.setTextColor(Color.rgb(50, 49, 49));
			topTwoImage.setVisibility(View.INVISIBLE);
			
			topThree.setTextColor(Color.rgb(50, 49, 49));
			topThreeImage.setVisibility(View.INVISIBLE);
			
			topFour.setTextColor(Color.rgb(45, 189, 0));
			topFourImage.setVisibility(View.VISIBLE);
			
			fourPage();
			break;
		case 5:
			// The chosen bottom tab gets the selected background and the rest the normal one.
			bottomOne.setBackgroundResource(R.drawable.bottom_selected);
			bottomTwo.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomThree.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomFour.setBackgroundResource(R.drawable.bottom_bg_normal);
			// No page method runs here, so gameType and the bound page stay as they were and only
			// giftType differs in the new request.
			initData();
			break;
		case 6:
			bottomOne.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomTwo.setBackgroundResource(R.drawable.bottom_selected);
			bottomThree.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomFour.setBackgroundResource(R.drawable.bottom_bg_normal);
			initData();
			break;
		case 7:
			bottomOne.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomTwo.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomThree.setBackgroundResource(R.drawable.bottom_selected);
			bottomFour.setBackgroundResource(R.drawable.bottom_bg_normal);
			initData();
			break;
		case 8:
			bottomOne.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomTwo.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomThree.setBackgroundResource(R.drawable.bottom_bg_normal);
			bottomFour.setBackgroundResource(R.drawable.bottom_selected);
			initData();
			break;
		default:
			break;
		}
	}
}
