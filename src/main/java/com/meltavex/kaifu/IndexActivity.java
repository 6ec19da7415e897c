/*
 * Shows six swipeable pages in a ViewPagerComponent under a row of six tab labels; a swipe or a
 * label tap changes the page, and onPageSelected then restyles the tab row through
 * setCategorySelected and loads data for the pages that load lazily. onCreate sets the layout,
 * builds the pages, finds the tab views and wires their clicks, in that order, because each step
 * uses fields the one before it fills. The activity registers itself with AppController as an
 * AppListener, so other screens can jump it to page 1 or 2. Pressing back twice within three
 * seconds exits, and downHandle builds a static Handler that turns download messages into listener
 * callbacks.
 */
package com.meltavex.kaifu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.meltavex.adapter.SlideViewAdapter;
import com.meltavex.component.ViewPagerComponent;
import com.meltavex.listener.AppListener;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.CheckVersion;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.RemindManageUtil;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IndexActivity extends BaseActivity implements AppListener{
	
	/**
	 * Static, so every instance shares it; it starts null and this class never assigns it.
	 */
	public static Oauth2AccessToken oauth2AccessToken = null;
	/**
	 * Replaced on each downHandle call, so only the most recently built handler is kept here.
	 */
	public static	Handler downHandler;
	private TextView oneTextView, twoTextView, threeTextView, fourTextView,
			fiveTextView, sixTextView;
	private ImageView oneImageView, twoImageView, threeImageView, fourImageView,
			fiveImageView, sixImageView;
	private HorizontalScrollView scrollView;
	private View viewOne, viewTwo, viewThree, viewFour, viewFive, viewSix;
	private ViewPagerComponent viewPager;
	private ArrayList<View> listViews;
	private IndexNewView indexNewView;
	private IndexOpenServiceView indexOpenServiceView;
	private IndexGivingView indexGivingView;
	private IndexRankingView indexRankingView;
	private IndexGameCategoryView indexGameCategoryView;
	private IndexInstallView indexInstallView;
	/**
	 * Set to false once page 5 first runs initData, so its data loads only once per activity
	 * instance.
	 */
	private boolean indexInstallViewFlog = true;
	/**
	 * Same one-time guard for page 4, which also hands its handler to the pager on that first
	 * load.
	 */
	private boolean indexGameCategoryViewFlog = true;
	private Button searchBtn;
	private ImageView iv_set;//画面右上图标
	public static boolean downFlog=true;//下载的标志
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is handed to the base class before super.onCreate, and every findViewById
		// below relies on that layout.
		super.setBaseContentView(R.layout.index_layout);
		super.onCreate(savedInstanceState);
		// initViewPager must come first because the tab click listeners use viewPager;
		// initCategoryView must come before initCategoryViewEvent because the listeners are
		// attached to the text views it finds.
		initViewPager();
		initCategoryView();
		initCategoryViewEvent();
		ActivityManagerUtils.getInstance().addActivity(this);
		// The "flog" extra picks the starting page index, 0 to 5 in listViews order, and defaults
		// to the first page.
		int flog = getIntent().getIntExtra("flog", 0);
		viewPager.setCurrentItem(flog);
		AppController.singleton().addViewDataChangedListener(this);
		new RemindManageUtil(this).setPush(10011);
		new CheckVersion(this).checkUpdate(false);
		 new AddCoinUtils(this).addCoinHtttp(ServerInterfaceUtils.coinLogin);
		 
		 iv_set=(ImageView)findViewById(R.id.iv_set);
		 // The top-right icon's background is chosen from the user model's isRightBut flag.
		 if(UserInfoModel.singleton().isRightBut()){
			 iv_set.setBackgroundResource(R.drawable.right_dian);
		 }else{
			 iv_set.setBackgroundResource(R.drawable.right_but);
		 }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with the onPause call below so the analytics session is opened and
		// closed.
		MobclickAgent.onResume(this);		//友盟统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		 //友盟统计
	}

	/**
	 * Wires the search button, then builds the six page objects in a fixed order. That order in
	 * listViews sets the page indexes used by both switch statements and by the tab listeners.
	 */
	private void initViewPager() {

		searchBtn = (Button) findViewById(R.id.seekBt);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(IndexActivity.this, SeekActivity.class);
				startActivity(it);
			}
		});
		listViews = new ArrayList<View>();
		indexNewView = new IndexNewView(this);
		viewOne = indexNewView.getView();
		indexOpenServiceView = new IndexOpenServiceView(this);
		viewTwo = indexOpenServiceView.getView();
		indexGivingView = new IndexGivingView(this);
		viewThree = indexGivingView.getView();
		indexRankingView = new IndexRankingView(this);
		viewFour = indexRankingView.getView();
		indexGameCategoryView = new IndexGameCategoryView(this);
		viewFive = indexGameCategoryView.getView();
		indexInstallView = new IndexInstallView(this);
		viewSix = indexInstallView.getView();
		listViews.add(viewOne);
		listViews.add(viewTwo);
		listViews.add(viewThree);
		listViews.add(viewFour);
		listViews.add(viewFive);
		listViews.add(viewSix);
		SlideViewAdapter adapter = new SlideViewAdapter(listViews);
		viewPager = (ViewPagerComponent) findViewById(R.id.index_viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int pos) {
				// Pages 1 and 2 reload their data every time they are selected. Pages 4 and 5
				// initialise only on their first selection. Pages 0 and 3 only restyle the tabs.
				switch (pos) {
				case 0:
					setCategorySelected(0);
				
					break;
				case 1:
					setCategorySelected(1);
					indexOpenServiceView.loadViewData();
					
					break;
				case 2:
					setCategorySelected(2);
					indexGivingView.loadViewData();
					break;
				case 3:
					setCategorySelected(3);
					break;
				case 4:
					setCategorySelected(4);
					if(indexGameCategoryViewFlog){
						indexGameCategoryView.initData();
						indexGameCategoryViewFlog=false;
						// After the category page's first load, its handler is passed to the
						// pager; this also happens only once.
						viewPager.setHandler(indexGameCategoryView.getHandler());
					}
					break;
				case 5:
					setCategorySelected(5);
					if(indexInstallViewFlog){
						indexInstallView.initData();
						indexInstallViewFlog=false;
					}
					break;
				}
			}
		});
	}


	private void initCategoryView() {
		oneTextView = (TextView) findViewById(R.id.index_layout_new_textview);
		twoTextView = (TextView) findViewById(R.id.index_layout_openservice_textview);
		threeTextView = (TextView) findViewById(R.id.index_layout_giving_textview);
		fourTextView = (TextView) findViewById(R.id.index_layout_ranking_textview);
		fiveTextView = (TextView) findViewById(R.id.index_layout_gamecategory_textview);
		sixTextView = (TextView) findViewById(R.id.index_layout_install_textview);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		oneImageView = (ImageView) findViewById(R.id.index_layout_new_imageview);
		twoImageView = (ImageView) findViewById(R.id.index_layout_openservice_imageview);
		threeImageView = (ImageView) findViewById(R.id.index_layout_giving_imageview);
		fourImageView = (ImageView) findViewById(R.id.index_layout_ranking_imageview);
		fiveImageView = (ImageView) findViewById(R.id.index_layout_gamecategory_imageview);
		sixImageView = (ImageView) findViewById(R.id.index_layout_install_imageview);
	}

	/**
	 * Colours the chosen tab green (rgb 45,189,0) and the other five dark grey (50,49,49), and
	 * shows only the chosen tab's indicator image. Pages 0 to 2 scroll the strip to its left edge.
	 * Pages 3 to 5 scroll it by the view's width, which HorizontalScrollView clamps to its
	 * maximum, so the right end shows. Any other pos changes nothing.
	 */
	private void setCategorySelected(int pos) {
		switch (pos) {
		case 0:
			oneTextView.setTextColor(Color.rgb(45, 189, 0));
			oneImageView.setVisibility(View.VISIBLE);
			twoTextView.setTextColor(Color.rgb(50, 49, 49));
			twoImageView.setVisibility(View.INVISIBLE);
			threeTextView.setTextColor(Color.rgb(50, 49, 49));
			threeImageView.setVisibility(View.INVISIBLE);
			fourTextView.setTextColor(Color.rgb(50, 49, 49));
			fourImageView.setVisibility(View.INVISIBLE);
			fiveTextView.setTextColor(Color.rgb(50, 49, 49));
			fiveImageView.setVisibility(View.INVISIBLE);
			sixTextView.setTextColor(Color.rgb(50, 49, 49));
			sixImageView.setVisibility(View.INVISIBLE);
			scrollView.scrollTo(0, 0);
			break;
		case 1:
			oneTextView.setTextColor(Color.rgb(50, 49, 49));
			oneImageView.setVisibility(View.INVISIBLE);
			twoTextView.setTextColor(Color.rgb(45, 189, 0));
			twoImageView.setVisibility(View.VISIBLE);
			threeTextView.setTextColor(Color.rgb(50, 49, 49));
			threeImageView.setVisibility(View.INVISIBLE);
			fourTextView.setTextColor(Color.rgb(50, 49, 49));
			fourImageView.setVisibility(View.INVISIBLE);
			fiveTextView.setTextColor(Color.rgb(50, 49, 49));
			fiveImageView.setVisibility(View.INVISIBLE);
			sixTextView.setTextColor(Color.rgb(50, 49, 49));
			sixImageView.setVisibility(View.INVISIBLE);
			scrollView.scrollTo(0, 0);
			break;
		case 2:
			oneTextView.setTextColor(Color.rgb(50, 49, 49));
			oneImageView.setVisibility(View.INVISIBLE);
			twoTextView.setTextColor(Color.rgb(50, 49, 49));
			twoImageView.setVisibility(View.INVISIBLE);
			threeTextView.setTextColor(Color.rgb(45, 189, 0));
			threeImageView.setVisibility(View.VISIBLE);
			fourTextView.setTextColor(Color.rgb(50, 49, 49));
			fourImageView.setVisibility(View.INVISIBLE);
			fiveTextView.setTextColor(Color.rgb(50, 49, 49));
			fiveImageView.setVisibility(View.INVISIBLE);
			sixTextView.setTextColor(Color.rgb(50, 49, 49));
			sixImageView.setVisibility(View.INVISIBLE);
			scrollView.scrollTo(0, 0);
			break;
		case 3:
			oneTextView.setTextColor(Color.rgb(50, 49, 49));
			oneImageView.setVisibility(View.INVISIBLE);
			twoTextView.setTextColor(Color.rgb(50, 49, 49));
			twoImageView.setVisibility(View.INVISIBLE);
			threeTextView.setTextColor(Color.rgb(50, 49, 49));
			threeImageView.setVisibility(View.INVISIBLE);
			fourTextView.setTextColor(Color.rgb(45, 189, 0));
			fourImageView.setVisibility(View.VISIBLE);
			fiveTextView.setTextColor(Color.rgb(50, 49, 49));
			fiveImageView.setVisibility(View.INVISIBLE);
			sixTextView.setTextColor(Color.rgb(50, 49, 49));
			sixImageView.setVisibility(View.INVISIBLE);
			scrollView.scrollTo(scrollView.getWidth(), 0);
			break;
		case 4:
			oneTextView.setTextColor(Color.rgb(50, 49, 49));
			oneImageView.setVisibility(View.INVISIBLE);
			twoTextView.setTextColor(Color.rgb(50, 49, 49));
			twoImageView.setVisibility(View.INVISIBLE);
			threeTextView.setTextColor(Color.rgb(50, 49, 49));
			threeImageView.setVisibility(View.INVISIBLE);
			fourTextView.setTextColor(Color.rgb(50, 49, 49));
			fourImageView.setVisibility(View.INVISIBLE);
			fiveTextView.setTextColor(Color.rgb(45, 189, 0));
			fiveImageView.setVisibility(View.VISIBLE);
			sixTextView.setTextColor(Color.rgb(50, 49, 49));
			sixImageView.setVisibility(View.INVISIBLE);
			scrollView.scrollTo(scrollView.getWidth(), 0);
			break;
		case 5:
			oneTextView.setTextColor(Color.rgb(50, 49, 49));
			oneImageView.setVisibility(View.INVISIBLE);
			twoTextView.setTextColor(Color.rgb(50, 49, 49));
			twoImageView.setVisibility(View.INVISIBLE);
			threeTextView.setTextColor(Color.rgb(50, 49, 49));
			threeImageView.setVisibility(View.INVISIBLE);
			fourTextView.setTextColor(Color.rgb(50, 49, 49));
			fourImageView.setVisibility(View.INVISIBLE);
			fiveTextView.setTextColor(Color.rgb(50, 49, 49));
			fiveImageView.setVisibility(View.INVISIBLE);
			sixTextView.setTextColor(Color.rgb(45, 189, 0));
			sixImageView.setVisibility(View.VISIBLE);
			scrollView.scrollTo(scrollView.getWidth(), 0);
			break;
		}
	}

	/**
	 * Each label only moves the pager; the styling and data loading then happen through
	 * onPageSelected.
	 */
	private void initCategoryViewEvent() {
		oneTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		twoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		threeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		fourTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(3);
			}
		});
		fiveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(4);
			}
		});
		sixTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(5);
			}
		});
	}

	/**
	 * Time of the back press that last showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long current_time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handled=true;
			long now = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the toast. A press at 12000 is 2000 ms later, not
			// over 3000, so the app exits. A press at 14000 would instead show the toast again and
			// reset the time.
			if (now - current_time > 3000) {
				Toast.makeText(IndexActivity.this, "再按一次退出程序",
						Toast.LENGTH_LONG).show();
				current_time = now;
			} else {
				// Stores "isdownFlog" as "0" before every activity is finished and the process is
				// killed.
				new DbUtil(this)
						.updataDownFlog("isdownFlog", "0");
				ActivityManagerUtils.getInstance().finishAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		return handled;
	}
	/**
	 * The Handler is created with no Looper argument, so it binds to the calling thread's Looper,
	 * and that thread must have one. With what 1, arg1 is passed as the byte count to
	 * downloadSizeCallBack(0, bytes), and any exception from that call is dropped. With what 2, 3
	 * and 4, errorCallBack receives 6, 5 and 7. Other what values are ignored.
	 */
	public static Handler  downHandle(final DownLoadInfoCallBack listener){
		downHandler= new  Handler (){ 
	        public  void  handleMessage( Message msg) { 
	            if(msg.what == 1){
	            	int bytes = msg.arg1;
	            	
	                try {
						 listener.downloadSizeCallBack(0,bytes);
					} catch (Exception e) {}
	            }else if(msg.what == 2){
	            	listener.errorCallBack(6);
	            }else if(msg.what == 3){
	               	listener.errorCallBack(5);
	            }else if(msg.what == 4){
	            	listener.errorCallBack(7);
	            }
	        } 
	    }; 
		return downHandler;
	}
	 
	/**
	 * Goes to page 2, whose onPageSelected case reloads that page's data.
	 */
	@Override
	public void todayGivingCilckedForIndexLayout() {
		viewPager.setCurrentItem(2);
	}
	@Override
	public void todayOpenServiceClickedForIndexLayout() {
		// Goes to page 1, which reloads its data through onPageSelected in the same way.
		viewPager.setCurrentItem(1);
	}
}
