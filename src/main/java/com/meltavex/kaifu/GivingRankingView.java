/*
 * Builds a giving-ranking screen: a paged list, three stacked layouts for content, error and
 * loading, a retry button, and four tabs that each pick a gift type. A tab or retry click
 * highlights the tab and calls initListViewData, which fetches page 1 on a worker thread and posts
 * adapter and layout changes to the main thread. Reaching the list footer starts a second worker
 * that fetches page+1 for the same gift type and appends the rows to the list captured when it
 * started. Both workers lock on this instance and share page, pageSize, nowGiftType and
 * mDataSource.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.adapter.GivingRankingListViewAdapter;
import com.meltavex.cachesystem.FileCacheUtils;
import com.meltavex.component.BottomRefreshListViewComponentTwo;
import com.meltavex.component.BottomRefreshListViewComponentTwo.OnAddFootListener;
import com.meltavex.component.BottomRefreshListViewComponentTwo.OnFootLoadingListener;
import com.meltavex.jsonparser.ParseGivingRankingData;
import com.meltavex.model.GivingRankingDataModel;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GivingRankingView{
	private Context context;

	/**
	 * Last page fetched. A first-page load resets it to 1, and a footer load raises it only after
	 * parsing succeeds, so the next footer request asks for page+1.
	 */
	private int page;// 页号
	/**
	 * Also the footer threshold: a first load returning fewer rows than this hides the footer.
	 */
	private int pageSize;//每页显示数
	private View view;
	private BottomRefreshListViewComponentTwo listView;
	// 三个布局框
	private LinearLayout layoutOne, layoutTwo,layoutThree;
	// 尝试刷新按钮
	// 点击刷新界面数据
	private Button tryAgain;// 尝试整页刷新
	private View footer;
	//底部四个按钮
	private TextView bottomOne,bottomTwo,bottomThree,bottomFour;

	/**
	 * Rows for the current tab. Each first-page load swaps in a new list, and its worker compares
	 * its captured list with this field to tell whether the load is still current.
	 */
	private ArrayList<GivingRankingDataModel> mDataSource;
	// 适配器
	private GivingRankingListViewAdapter adapter;
	/**
	 * giftType sent with every request. The first-page worker sets it under the lock, so later
	 * footer loads reuse that tab's type.
	 */
	private String nowGiftType;//当前礼品类型
	
	/**
	 * Inflates the layout with no parent and starts at page 1 with 20 rows per page and an empty
	 * gift type. No data is requested until loadViewData or a click.
	 */
	public GivingRankingView(Context context) {
		this.context = context;
		this.view=View.inflate(context, R.layout.giving_ranking_layout, null);
		page = 1;
		pageSize=20;
		nowGiftType="";
		initView();
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * Loads only when nothing is loaded yet, either a null or an empty list. Calling it again
	 * after rows arrive does nothing, but a list left empty by a failed load is requested again.
	 */
	public void loadViewData(){
		if(mDataSource==null){
			initListViewData("");
		}else{
			if(mDataSource.size()==0){
				// 用于加载列表
				initListViewData("");
			}
		}
	}
	

	/**
	 * Replaces mDataSource with a new empty list and shows the loading layout before the worker
	 * thread starts. bottomType becomes the giftType request parameter. A load whose list has been
	 * replaced by a later tab or retry is dropped.
	 */
	private void initListViewData(final String bottomType) {
		showBeginLoadDataLayout();//显示正在加载数据
		mDataSource = new ArrayList<GivingRankingDataModel>();
		final ArrayList<GivingRankingDataModel> list = mDataSource;
		initViewEvent();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on this view runs a first-page load and a footer load one at a time, so
				// they never interleave their requests or their page changes.
				synchronized (GivingRankingView.this) {
					// Checked before the request, so a load superseded while waiting for the lock
					// sends nothing.
					if (list != mDataSource) return;
					// 获取服务器端数据
					nowGiftType=bottomType;//传入当前礼包类型
					page = 1;
					// Example query after the second tab:
					// "sys=android&page=1&pageSize=20&giftType=2".
					String result = new FileCacheUtils(context)
					.getDataByRefreshAndNotSaveCache(
							ServerInterfaceUtils.RankOffer,
							context,
							"sys=android&page=" + page + "&pageSize="+pageSize+"&giftType="+nowGiftType,
							"post");

					LogUtils.logDefaultManager().showLog("GivingRankingView", "giving ranking result:" + result);
					// Checked again after the request, which may be slow, so a stale result never
					// touches the list or the views.
					if (list != mDataSource) return;
					// The cache helper returns the string "timeout" for a failed request, and that
					// is tested before any parsing.
					if (result.equals("timeout")) {
						Handler handler1 = new Handler(Looper.getMainLooper());
						handler1.post(new Runnable() {
							@Override
							public void run() {
								//显示服务器错误界面
								adapter = new GivingRankingListViewAdapter(context, mDataSource);
								// A new adapter over the fresh empty list clears rows left from
								// the previous tab before the error layout appears.
								listView.setAdapter(adapter);
								/**
								 * 当数据加载小于pageSize的时候，不显示尾部刷新
								 */
								if (mDataSource.size() < pageSize) {
									LogUtils.logDefaultManager().showLog("tag",
											"initListViewEvent");
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
									listView.notShowFooter();
								} else {
									listView.showFooter();// 显示listView尾布
								}

								showLoadDataErrorLayout();// 显示加载出错界面
							}
						});
					} else {
						try {
							// 对数据进行解析
							ArrayList<GivingRankingDataModel> datas = new ParseGivingRankingData()
							.getData(result);
							// Rows are appended on this worker thread while the lock is held,
							// before the adapter is rebuilt on the main thread.
							for (GivingRankingDataModel d : datas) {
								mDataSource.add(d);
							}
							initViewEvent();
							Handler handler2 = new Handler(Looper.getMainLooper());
							handler2.post(new Runnable() {
								@Override
								public void run() {
									// The adapter is rebuilt on every first-page load so it is
									// bound to this tab's list. Footer loads later call
									// notifyDataSetChanged on this field.
									adapter = new GivingRankingListViewAdapter(context, mDataSource);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									/**
									 * 当数据加载小于pageSize的时候，不显示尾部刷新
									 */
									if (mDataSource.size() < pageSize) {
										// Example: 12 rows is below 20, so footer loading ends and
										// the footer is removed and hidden. Exactly 20 rows keeps
										// the footer for a next-page request.
										LogUtils.logDefaultManager().showLog("tag","initListViewEvent");
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
										listView.notShowFooter();
									} else {
										listView.showFooter();// 显示listView尾布
									}
									showLoadDataSuccess();// 显示数据加载成功界面.
								}
							});

						} catch (JSONException e) {
							// If getData throws, no rows are appended. The empty list is still
							// shown with the content layout and a toast, not with the error
							// layout.
							e.printStackTrace();
							// 界面操作需在主线程执行
							Handler handler3 = new Handler(Looper.getMainLooper());
							handler3.post(new Runnable() {
								@Override
								public void run() {
									adapter = new GivingRankingListViewAdapter(context, mDataSource);
									listView.setAdapter(adapter);
									/**
									 * 当数据加载小于pageSize的时候，不显示尾部刷新
									 */
									if (mDataSource.size() < pageSize) {

										LogUtils.logDefaultManager().showLog("tag",
										"initListViewEvent");
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
										listView.notShowFooter();
									} else {
										listView.showFooter();// 显示listView尾布
									}
									Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT)
									.show();
									showLoadDataSuccess();
								}
							});
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Looks up each view once; the list uses the platform id android.R.id.list. Each tab click
	 * highlights its tab and starts a new first-page load with that tab's giftType.
	 */
	private void initView() {
		// 初始化组件
		listView = (BottomRefreshListViewComponentTwo) view.findViewById(android.R.id.list);
		// 三个布局的初始化
		layoutOne = (LinearLayout) view.findViewById(R.id.giving_ranking_layout_bg_one);
		layoutTwo = (LinearLayout) view.findViewById(R.id.giving_ranking_layout_bg_two);
		layoutThree = (LinearLayout) view.findViewById(R.id.giving_ranking_layout_bg_three);
		// 界面刷新加载按钮
		tryAgain = (Button) view.findViewById(R.id.giving_ranking_page_try_again);

		//底部四个按钮
		bottomOne=(TextView) view.findViewById(R.id.index_slideview_ranking_layout_five_view);
		bottomTwo=(TextView) view.findViewById(R.id.index_slideview_ranking_layout_six_view);
		bottomThree=(TextView) view.findViewById(R.id.index_slideview_ranking_layout_seven_view);
		bottomFour=(TextView) view.findViewById(R.id.index_slideview_ranking_layout_eight_view);
		
		// A single footer view is inflated and reused: it is added when the list asks for it and
		// removed after each footer load.
		footer = View.inflate(context,
				R.layout.top_bottom_refresh_list_footer, null);

		// 尝试加载重新刷新界面,从服务器加载数据
		tryAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新刷新当前界面
				// 重新从服务器加载数据
				initListViewData("");
			}
		});
		bottomOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(1);
				initListViewData("");
				
			}
		});
		bottomTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(2);
				initListViewData("2");
			}
		});
		bottomThree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(3);
				initListViewData("3");
			}
		});
		bottomFour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(4);
				// In order, the tabs send giftType "", "2", "3" and "1", so the fourth tab, not
				// the first, sends "1".
				initListViewData("1");
			}
		});
		
		
		
		
		
	}

	/**
	 * Sets the list's listeners for adding the footer and for loading the next page. It is called
	 * at the start of each first-page load and again once that load's rows are parsed.
	 */
	private void initViewEvent() {
		/**
		 * tobom 按钮触发后，加载下一页内容
		 */
		listView.setOnAddFootListener(new OnAddFootListener() {
			@Override
			public void addFoot() {
				listView.addFooterView(footer); // 为listView添加尾布局
			}
		});
		listView.setOnFootLoadingListener(new OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				// The list is captured here on the main thread, so this page's rows go to the tab
				// shown when the footer was reached, even if a later tab replaces mDataSource.
				final ArrayList<GivingRankingDataModel> list = mDataSource;
				new Thread(new Runnable() {
					public void run() {
						// The lock makes a footer load wait for a running first-page load, so it
						// reads the page and nowGiftType that load set. For example, after tab
						// two's first page it requests page=2 with giftType=2.
						synchronized (GivingRankingView.this) {
							// 发送下一页请求消息
							String result = new FileCacheUtils(context)
							.getDataByRefreshAndNotSaveCache(
									ServerInterfaceUtils.RankOffer,
									context,
									"sys=android&page=" + (page + 1) + "&pageSize="+pageSize+"&giftType="+nowGiftType,
									"post");
							// On timeout, page stays unchanged, so the next footer attempt asks
							// for the same page again.
							if (result.equals("timeout")) {
								Handler handler1 = new Handler(Looper.getMainLooper());
								handler1.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "数据加载失败!", Toast.LENGTH_SHORT).show();
										// 去除尾布
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
									}
								});
							} else {
								try {
									JSONObject jsonExit = new JSONObject(result);
									String status = jsonExit.getString("status");
									// Status "0" only adds an "all shown" toast. Parsing, page++
									// and appending still run after it.
									if ("0".equals(status)) {
										Handler handler1 = new Handler(
												Looper.getMainLooper());
										handler1.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context, "已经显示全部",
														Toast.LENGTH_LONG).show();
											}
										});
									}
									// 对数据进行解析
									final ArrayList<GivingRankingDataModel> datas = new ParseGivingRankingData()
									.getData(result);
									// 更新当前界面值,获取更多以后值
									page++;
									Handler handler1 = new Handler(Looper.getMainLooper());
									handler1.post(new Runnable() {
										@Override
										public void run() {
											// The rows join the list they were loaded for on the UI
											// thread, and the adapter is told.
											list.addAll(datas);
											adapter.notifyDataSetChanged();
											listView.onFootLoadingComplete();// 结束上啦加载
											listView.removeFooterView(footer);
										}
									});

								} catch (JSONException e) {
									// 解析错误
									e.printStackTrace();
									// A parse failure leaves page unchanged, because page++ comes
									// after getData.
									Handler handler1 = new Handler(Looper.getMainLooper());
									handler1.post(new Runnable() {
										@Override
										public void run() {
											// 去除尾布
											listView.onFootLoadingComplete();// 结束上啦加载
											listView.removeFooterView(footer);
											/**
											 * 处理加载满后去除尾部刷新的footer
											 */
											if (mDataSource.size() < pageSize) {
												listView.notShowFooter();
												LogUtils.logDefaultManager().showLog("tag", "not show footer");
											}
										}
									});
								}
							}

						}

					}
				}).start();
			}
		});

	}
	
	
	/**
	 * 显示正在加载数据
	 */
	private void showBeginLoadDataLayout() {
		// 显示刷新加载界面
		layoutOne.setVisibility(View.GONE);
		// Each show method makes exactly one layout visible: the third for loading, the first for
		// content, the second for errors.
		layoutTwo.setVisibility(View.GONE);
		layoutThree.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据加载成功
	 */
	private void showLoadDataSuccess() {
		// 显示数据界面
		layoutOne.setVisibility(View.VISIBLE);
		layoutTwo.setVisibility(View.GONE);
		layoutThree.setVisibility(View.GONE);// 隐藏第三个
	}

	/**
	 * 数据加载失败
	 */
	private void showLoadDataErrorLayout() {
		// 显示数据加载失败错误提示
		layoutOne.setVisibility(View.GONE);
		layoutTwo.setVisibility(View.VISIBLE);
		layoutThree.setVisibility(View.GONE);// 隐藏第三个
	}
	
	
	/**
	 * Gives the tab numbered 1 to 4 the on drawable and sets the other three to off. Any other
	 * number changes nothing.
	 */
	private void showTab(int which){
		switch (which) {
		case 1:
			bottomOne.setBackgroundResource(R.drawable.dibu_on);
			bottomTwo.setBackgroundResource(R.drawable.dibu_off);
			bottomThree.setBackgroundResource(R.drawable.dibu_off);
			bottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;

		case 2:
			
			bottomOne.setBackgroundResource(R.drawable.dibu_off);
			bottomTwo.setBackgroundResource(R.drawable.dibu_on);
			bottomThree.setBackgroundResource(R.drawable.dibu_off);
			bottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 3:
			
			bottomOne.setBackgroundResource(R.drawable.dibu_off);
			bottomTwo.setBackgroundResource(R.drawable.dibu_off);
			bottomThree.setBackgroundResource(R.drawable.dibu_on);
			bottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 4:
			
			bottomOne.setBackgroundResource(R.drawable.dibu_off);
			bottomTwo.setBackgroundResource(R.drawable.dibu_off);
			bottomThree.setBackgroundResource(R.drawable.dibu_off);
			bottomFour.setBackgroundResource(R.drawable.dibu_on);
			break;

		default:
			break;
		}
	}
}
