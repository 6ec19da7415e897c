/*
 * Shows one game's detail screen: a header with name, logo, size, mode, theme, star rating and
 * like count, above a four-tab pager. The screen builds its four page objects, then reads the game
 * id and starting tab from the intent and posts a request for the game info. A separate request
 * fetches the server time into a static field shared with the first page's adapter. The shared
 * DownInfoModel is handed to the first two pages when they open and is filled in later by the info
 * callback. Each page loads only the first time its tab is selected, guarded by one flag per page.
 */
package com.meltavex.kaifu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.adapter.GameDetailOnePageAdapter;
import com.meltavex.adapter.SlideViewAdapter;
import com.meltavex.component.ScrollViewPagerComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.listener.GameDetailLoadDataComplete;
import com.meltavex.model.DownInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.AnimationUtils;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private Button backBt, seekBt;
	private TextView tv1, tv2, tv3, tv4;
	private ImageView gone1Iv, gone2Iv, gone3Iv, gone4Iv;
	private ScrollViewPagerComponent viewpager;
	private View view1, view2, view3, view4;
	private ImageView logoIv; // 游戏LogoImageView
	private TextView gameNameTv; // 游戏名称TextView
	private TextView gameTypeTv;// 游戏类型TextView
	private TextView likeallTv;// 点赞数量
	private ImageView star1, start2, start3, start4, start5; // 评星图标;
	private ImageView likeIv;
	private LinearLayout likeLayout;
	private LinearLayout xihuandonghua;
	/**
	 * Holds the four page views in tab order (0 to 3); this order must match the switch cases in
	 * setView and the tab ids in onClick.
	 */
	private List<View> list = new ArrayList<View>(); // 视图集合
	private GameDetailTwoPage gameDetailTwoPage; // 第二页
	private GameDetailOnePage gameDetailOnePage;
	private GameDetailTherePage gamDetailTherePage;
	private GameDetailFourPage gameDetailFourPage;
	private TextView textLikeTv;
	private String gameidString; // 游戏ID
	private int page; // 游戏显示第几页
	private LinearLayout game_detail_top; // 上部Layout
	private String attention; // 关注添加状态
	private DbUtil dbUtil;
	private String downloadLink;// 下载地址
	private String gameName; // 游戏名称
	private String gamelogo;// 游戏logo
	/**
	 * Each init flag starts true and is cleared the first time its page is selected, so a page's
	 * initData runs at most once per activity.
	 */
	private boolean initTowPageFlog = true; // 初始化第二页数据
	private boolean initOnePageFlog = true; // 初始化第一页
	private boolean initTherePageFlog = true; // 初始化第三页
	private boolean initFourPageFlog = true;
	/**
	 * Handed to the first two pages before the info response arrives; the callback fills it in
	 * place, so those pages see the data once notified through listeners.
	 */
	private DownInfoModel model = new DownInfoModel();
	/**
	 * Only the first two pages are added here, and only when first opened; the info callback calls
	 * onComplete on each entry.
	 */
	private List<GameDetailLoadDataComplete> listeners;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is handed to the base class before its onCreate runs, as the existing note
		// requires.
		super.setBaseContentView(R.layout.game_detail); // 必须写在super.onCreate(savedInstanceState);上面
		super.onCreate(savedInstanceState);
		dbUtil = new DbUtil(this);
		listeners = new ArrayList<GameDetailLoadDataComplete>();
		// initView must run before initData, which reads the pager and the views found here.
		initView();
		initData();
		// Runs in parallel with the info request started by initData; neither waits for the other.
		getTime();
		ActivityManagerUtils.getInstance().addActivity(this);
	}

	/**
	 * MobClick统计： onPause() 和 onResume() 方法分别进行调用。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 应用统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 应用统计
		MobclickAgent.onPause(this);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		gone1Iv = (ImageView) findViewById(R.id.gone1Iv);
		gone2Iv = (ImageView) findViewById(R.id.gone2Iv);
		gone3Iv = (ImageView) findViewById(R.id.gone3IV);
		gone4Iv = (ImageView) findViewById(R.id.gone4Iv);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		viewpager = (ScrollViewPagerComponent) findViewById(R.id.game_detailVp);

		logoIv = (ImageView) findViewById(R.id.logoIv);
		gameNameTv = (TextView) findViewById(R.id.gameNameTv);
		gameTypeTv = (TextView) findViewById(R.id.gameTypeTv);
		likeallTv = (TextView) findViewById(R.id.like_allTv);
		star1 = (ImageView) findViewById(R.id.star1);
		start2 = (ImageView) findViewById(R.id.star2);
		start3 = (ImageView) findViewById(R.id.star3);
		start4 = (ImageView) findViewById(R.id.star4);
		start5 = (ImageView) findViewById(R.id.star5);
		likeIv = (ImageView) findViewById(R.id.likeIv);
		likeLayout = (LinearLayout) findViewById(R.id.liekLayout);
		textLikeTv = (TextView) findViewById(R.id.textLikeTv);
		game_detail_top = (LinearLayout) findViewById(R.id.game_detail_top);
		xihuandonghua = (LinearLayout) findViewById(R.id.donghuaLayout);

		gameDetailTwoPage = new GameDetailTwoPage(this);
		gameDetailOnePage = new GameDetailOnePage(this);
		gamDetailTherePage = new GameDetailTherePage(this);
		gameDetailFourPage = new GameDetailFourPage(this);

		view1 = gameDetailOnePage.getView();
		view2 = gameDetailTwoPage.getView();
		view3 = gamDetailTherePage.getView();
		view4 = gameDetailFourPage.getView();
		viewpager.setOnPageChangeListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
	}

	/**
	 * 加载游戏详情数据并初始化喜欢状态
	 */
	private void initData() {
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);
		viewpager.setAdapter(new SlideViewAdapter(list));

		// With no "page" extra the screen opens on the second tab (index 1), not the first.
		gameidString = getIntent().getStringExtra("gameid");
		page = getIntent().getIntExtra("page", 1);
		model.setGameId(gameidString); // 下载使用
		// Called directly as well as through setCurrentItem, so the starting tab is styled and
		// loaded even when no page-change event follows. A second call for the same page does
		// nothing extra because its init flag is already cleared.
		setView(page);
		viewpager.setCurrentItem(page);
		// Posts "gameID=<id>" to the game info endpoint; the answer is handled in onCallback
		// below.
		HttpRequest request = new HttpRequest(ServerInterfaceUtils.gameInfo,
				"gameID=" + gameidString, new CallJsonListener() {

					@Override
					public void onCallback(String resullt) {
						LogUtils.logDefaultManager().showLog(
								"GameDetailActivity", resullt + "=result");
						try {
							JSONObject json = new JSONObject(resullt);
							// Any status other than "1" leaves the header hidden and the model
							// empty, but the coin call after the try block still runs.
							if (json.getString("status").equals("1")) {
								JSONObject rs = json.getJSONObject("rs");
								gameNameTv.setText(rs.getString("name"));
								ImageLoaderUtil
										.getInstanImage(GameDetailActivity.this)
										.ImageLoader(rs.getString("pic"),
												logoIv);
								// Joins three fields into one line, e.g. size "120M", mode "A",
								// theme "B" gives "120M  |  A、B".
								gameTypeTv.setText(rs.getString("size")
										+ "  |  "
										+ rs.getString("playerModeName") + "、"
										+ rs.getString("themeName"));
								setStar(rs.getString("starts"));
								likeallTv.setText(rs.getString("vote"));
								// 用于公用模块使用
								attention = rs.getString("attention");
								downloadLink = rs.getString("downloadLink");
								gameName = rs.getString("name");
								gamelogo = rs.getString("pic");
								model.setType1(rs.getString("playerModeName")
										+ " | " + rs.getString("themeName"));
								model.setGameName(gameName);
								model.setDownUrl(downloadLink);
								model.setLogoUrl(gamelogo);
								model.setGameJianjie(rs.getString("intro"));
								
								model.setGameWapUrl(rs.getString("dir_name"));

								// The header becomes visible only after a successful answer fills
								// it.
								game_detail_top.setVisibility(View.VISIBLE);
								// a gifts page opened before this answer was loaded without the game's name
								if (!initTherePageFlog) {
									gamDetailTherePage.initData(gameidString, gameName);
								}

								// Pages added later, after this callback has run, receive no
								// onComplete; they read the already filled model when they
								// initialize.
								for (GameDetailLoadDataComplete listener : listeners) {
									if (listener != null) {
										listener.onComplete();
									}
								}

							}

						} catch (JSONException e) {
							// Only JSON errors are caught here, such as a missing key or a body
							// that is not JSON.
							Toast.makeText(GameDetailActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						// Runs after every response, whether parsing succeeded, failed or the
						// status was not "1".
						AddCoinUtils add = new AddCoinUtils(
								GameDetailActivity.this);
						add.addCoin("chakangame");

					}
				}, "post", this);
		request.execute();

		// When isHasLike returns true the button is left clickable (state 0); otherwise it is
		// shown as already used and its listener is removed.
		if (dbUtil.isHasLike(gameidString)) {
			// 可以点赞
			setLikeView(0);
		} else {
			setLikeView(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Fires on swipes and on setCurrentItem calls from the tab labels, so both routes share
	 * setView.
	 */
	@Override
	public void onPageSelected(int arg0) {
		setView(arg0);
	}

	/***
	 * 初始化
	 */
	private void setView(int arg0) {
		switch (arg0) {
		case 0:
			tv1.setTextColor(Color.parseColor("#2dbd00"));
			gone1Iv.setVisibility(View.VISIBLE);
			tv2.setTextColor(Color.parseColor("#000000"));
			gone2Iv.setVisibility(View.INVISIBLE);

			tv3.setTextColor(Color.parseColor("#000000"));
			gone3Iv.setVisibility(View.INVISIBLE);

			tv4.setTextColor(Color.parseColor("#000000"));
			gone4Iv.setVisibility(View.INVISIBLE);

			if (initOnePageFlog) {
				gameDetailOnePage.initData(model);
				initOnePageFlog = false;
				listeners.add(gameDetailOnePage);
			}
			break;
		case 1:
			tv2.setTextColor(Color.parseColor("#2dbd00"));
			gone2Iv.setVisibility(View.VISIBLE);

			tv1.setTextColor(Color.parseColor("#000000"));
			gone1Iv.setVisibility(View.INVISIBLE);

			tv3.setTextColor(Color.parseColor("#000000"));
			gone3Iv.setVisibility(View.INVISIBLE);

			tv4.setTextColor(Color.parseColor("#000000"));
			gone4Iv.setVisibility(View.INVISIBLE);

			if (initTowPageFlog) {
				gameDetailTwoPage.initData(model);
				initTowPageFlog = false;
				listeners.add(gameDetailTwoPage);

			}

			break;
		case 2:
			tv3.setTextColor(Color.parseColor("#2dbd00"));
			gone3Iv.setVisibility(View.VISIBLE);

			tv1.setTextColor(Color.parseColor("#000000"));
			gone1Iv.setVisibility(View.INVISIBLE);

			tv2.setTextColor(Color.parseColor("#000000"));
			gone2Iv.setVisibility(View.INVISIBLE);

			tv4.setTextColor(Color.parseColor("#000000"));
			gone4Iv.setVisibility(View.INVISIBLE);

			// 初始化个页面
			if (initTherePageFlog) {
				// If the info answer has not come yet, gameName is still null here; the info
				// callback repeats this call once the name is known.
				gamDetailTherePage.initData(gameidString, gameName);
				initTherePageFlog = false;
			}
			break;
		case 3:

			tv4.setTextColor(Color.parseColor("#2dbd00"));
			gone4Iv.setVisibility(View.VISIBLE);

			tv1.setTextColor(Color.parseColor("#000000"));
			gone1Iv.setVisibility(View.INVISIBLE);

			tv3.setTextColor(Color.parseColor("#000000"));
			gone3Iv.setVisibility(View.INVISIBLE);

			tv2.setTextColor(Color.parseColor("#000000"));
			gone2Iv.setVisibility(View.INVISIBLE);

			if (initFourPageFlog) {
				// Receives gameName as it stands at this moment, which is null if the info answer
				// has not arrived yet.
				gameDetailFourPage.initData(gameidString, gameName);
				initFourPageFlog = false;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab labels only move the pager; styling and loading happen in onPageSelected.
		case R.id.backBt:
			finish();
			break;
		case R.id.seekBt: {
			Intent seek_intent = new Intent(GameDetailActivity.this,
					SeekActivity.class);
			startActivity(seek_intent);
		}
			break;
		case R.id.tv1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv2:
			viewpager.setCurrentItem(1);
			break;
		case R.id.tv3:
			viewpager.setCurrentItem(2);
			break;
		case R.id.tv4:
			viewpager.setCurrentItem(3);
			break;

		case R.id.liekLayout: {

			Calendar calendar = Calendar.getInstance();
			// Calendar.MONTH is zero-based, so the fifth of March is stored as "2-5".
			String time = calendar.get(Calendar.MONTH) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
			dbUtil.insertLike(gameidString, time);
			// 修改点赞数量
			int likeCount = Integer.parseInt(likeallTv.getText().toString()) + 1;
			likeallTv.setText(likeCount + "");
			// Removes the click listener, so the like can be sent only once while this screen is
			// open.
			setLikeView(1);
			new AnimationUtils(GameDetailActivity.this, xihuandonghua)
					.setAnimations();
			// The vote response is only logged; the local count and stored like are not undone if
			// it fails.
			HttpRequest request = new HttpRequest(
					ServerInterfaceUtils.game_vote, "gameID=" + gameidString,
					new CallJsonListener() {

						@Override
						public void onCallback(String resullt) {
							LogUtils.logDefaultManager()
									.showLog("游戏详情喜欢", resullt);
							AddCoinUtils add = new AddCoinUtils(
									GameDetailActivity.this);
							// Uses the daily coin call, unlike the info callback's addCoin.
							add.addCoinday("xihuan");
						}
					}, "post", this);
			request.execute();

		}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示星星多少
	 * 
	 * @param starNumber
	 */
	private void setStar(String starNumber) {
		// The string is parsed as an int. For "3" the first three stars are shown selected and the
		// last two normal; counts outside 0 to 5 leave the icons as they were.
		int starCount = Integer.parseInt(starNumber);
		switch (starCount) {
		case 0:
			star1.setBackgroundResource(R.drawable.star_normal);
			start2.setBackgroundResource(R.drawable.star_normal);
			start3.setBackgroundResource(R.drawable.star_normal);
			start4.setBackgroundResource(R.drawable.star_normal);
			start5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 1:
			star1.setBackgroundResource(R.drawable.star_selected);
			start2.setBackgroundResource(R.drawable.star_normal);
			start3.setBackgroundResource(R.drawable.star_normal);
			start4.setBackgroundResource(R.drawable.star_normal);
			start5.setBackgroundResource(R.drawable.star_normal);
			break;

		case 2:
			star1.setBackgroundResource(R.drawable.star_selected);
			start2.setBackgroundResource(R.drawable.star_selected);
			start3.setBackgroundResource(R.drawable.star_normal);
			start4.setBackgroundResource(R.drawable.star_normal);
			start5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 3:
			star1.setBackgroundResource(R.drawable.star_selected);
			start2.setBackgroundResource(R.drawable.star_selected);
			start3.setBackgroundResource(R.drawable.star_selected);
			start4.setBackgroundResource(R.drawable.star_normal);
			start5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 4:
			star1.setBackgroundResource(R.drawable.star_selected);
			start2.setBackgroundResource(R.drawable.star_selected);
			start3.setBackgroundResource(R.drawable.star_selected);
			start4.setBackgroundResource(R.drawable.star_selected);
			start5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 5:
			star1.setBackgroundResource(R.drawable.star_selected);
			start2.setBackgroundResource(R.drawable.star_selected);
			start3.setBackgroundResource(R.drawable.star_selected);
			start4.setBackgroundResource(R.drawable.star_selected);
			start5.setBackgroundResource(R.drawable.star_selected);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改喜欢图标的状态
	 */
	private void setLikeView(int like) {
		switch (like) {
		case 0:
			likeLayout.setOnClickListener(this);
			likeIv.setBackgroundResource(R.drawable.like_on);
			likeLayout.setBackgroundResource(R.drawable.like_anniu);
			textLikeTv.setTextColor(Color.parseColor("#ffffff"));
			likeallTv.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			likeLayout.setOnClickListener(null);
			likeIv.setBackgroundResource(R.drawable.like_off);
			likeLayout.setBackgroundResource(R.drawable.like_anniu_off);
			textLikeTv.setTextColor(Color.parseColor("#ff5136"));
			likeallTv.setTextColor(Color.parseColor("#ff5136"));
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the server time once and stores it as a yyyy-MM-dd string in the first page
	 * adapter's static sysTime, where other code can read it.
	 */
	private void getTime() {
		HttpRequest request = new HttpRequest(ServerInterfaceUtils.ServerTime,
				"", new CallJsonListener() {

					@Override
					public void onCallback(String resullt) {
						try {

							// 服务器返回秒数，补齐为毫秒
							String sysTiem = resullt + "000";
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = new Date(Long.parseLong(sysTiem));
							GameDetailOnePageAdapter.sysTime = sdf
									.format(date);
							LogUtils.logDefaultManager().showLog(
									"GameDetailActivity",
									GameDetailOnePageAdapter.sysTime);

						} catch (Exception e) {
							Toast.makeText(GameDetailActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, "post", this);
		request.execute();

	}

}
