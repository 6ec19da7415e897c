/*
 * Shows a paged list of giving entries filtered by four top tabs and four bottom buttons. Each tab
 * sends a type code and each button a giftType code to one server endpoint. Requests run on
 * background threads, and their parsed GivingModel rows are bound to the list on the main thread.
 * Four overlay layouts switch between the loading, success, error and no-data states. Reaching the
 * list's foot waits five seconds and then appends the next page to the same list. First-page and
 * next-page threads both lock this object, so neither can change the shared type, page or row
 * fields while the other is running.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.adapter.GivingListViewAdapter;
import com.meltavex.cachesystem.FileCacheUtils;
import com.meltavex.component.BottomRefreshListViewComponentTwo;
import com.meltavex.component.BottomRefreshListViewComponentTwo.OnAddFootListener;
import com.meltavex.component.BottomRefreshListViewComponentTwo.OnFootLoadingListener;
import com.meltavex.jsonparser.ParseGivingData;
import com.meltavex.model.GivingModel;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页捐赠视图
 * @ClassName: IndexGivingView
 */
public class IndexGivingView {
	//顶部几个按钮的布局
	private LinearLayout layoutTopOne;
	private LinearLayout layoutTopTwo;
	private LinearLayout layoutTopThree;
	private LinearLayout layoutTopFour;
	//顶部几个按钮的文字
	private TextView textViewTopOne;
	private TextView textViewTopTwo;
	private TextView textViewTopThree;
	private TextView textViewTopFour;
	//底部几个按钮的文字
	private TextView textViewBottomOne;
	private TextView textViewBottomTwo;
	private TextView textViewBottomThree;
	private TextView textViewBottomFour;
	//加载几个不同的布局
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;
	private LinearLayout layoutFour;
	//再试一次按钮
	private Button tryAgain;
	
	//用于存储构成列表项的model对象
	private ArrayList<GivingModel> mDataSource;
	//定义列表适配器对象
	private GivingListViewAdapter adapter;
	//定义刷新列表控件
	private BottomRefreshListViewComponentTwo listView;

	private boolean flog = true;

	//当前顶部类型
	private String nowTopType;
	//当前底部类型
	private String nowBottomType;

	//当前列表展示的是第几页
	private int page;
	//每一页显示的条数
	private int pageSize;

    //列表view的底部视图
	private View footer; 

	//上下文对象
	private Context context;
	//返回的视图
	private View view;

	//加载下一页数据的线程
	private Thread threadLoadMore;

	//构造方法
	public IndexGivingView(Context context) {
		// The layout must be inflated before initView, because every findViewById there searches
		// inside view.
		this.context = context;
		view = View.inflate(context, R.layout.index_slideview_giving, null);

		//初始化页面控件
		initView();
		//初始化与页面相关的事件
		initViewEvent();

		//给类中的属性赋初始值
		nowTopType = "4";
		nowBottomType = "";
	}
	
	
	//获取视图
	public View getView(){
		return view;
	}

	//加载视图内的数据
	public void loadViewData() {
		// Requests data only when no list exists yet or the last load left it empty, so calling
		// this again after a successful load sends no request.
		if(mDataSource == null) {
			loadListViewData(nowTopType,nowBottomType); 
		} else {
			if(mDataSource.size() == 0){
				loadListViewData(nowTopType,nowBottomType);
			}
		}
	}
	
	/**
	 * Sets 20 rows per page, shows the loading layout, then fetches on a new thread, which resets
	 * paging to page 1. The types, page and list are replaced only while that thread holds the
	 * lock on this object.
	 */
	private void loadListViewData(final String topType,final String bottomType) {

		// pageSize also decides whether more pages exist: fewer than 20 rows back hides the
		// footer, so the foot listener stops loading more.
		pageSize = 20;

		showBeginLoadDataLayout();
		// The foot listeners are registered again on every load, not once in the constructor.
		initListViewEvent();
		
		/**
		 * 网络请求放在子线程中执行
		 * */
		new Thread(new Runnable() {
			public void run() {
				// A next-page thread holds this same lock through its five-second wait and its
				// request. A tab click made in that window blocks here until the thread finishes.
				synchronized (IndexGivingView.this) {
					
					//给类中的属性赋值
					nowTopType = topType;
					nowBottomType = bottomType;
					page = 1;
					
					//获取数据
					FileCacheUtils utils = new FileCacheUtils(context);
					// The first request sends no page number. For top tab two with bottom button
					// two, the query is "sys=android&pageSize=20&type=3&giftType=2". The literal
					// "timeout" result marks a failed request.
					final String result = utils.getDataByRefreshAndNotSaveCache(ServerInterfaceUtils.OfferIndex, 
							context, 
							"sys=android&pageSize=" + pageSize +"&type=" + nowTopType + "&giftType=" + nowBottomType, 
							"post");
					
					//构建数据源
					mDataSource = new ArrayList<GivingModel>();
					LogUtils.logDefaultManager().showLog("thread one","callback");
					// On a timeout the empty new list is still bound, so rows from the previous
					// filter disappear before the error layout appears.
					if(result.equals("timeout")) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								//将数据进行绑定
								adapter = new GivingListViewAdapter(context, mDataSource,nowTopType);
								listView.setAdapter(adapter); 
								
								//判断是否显示底部的点击加载更多
								if(mDataSource.size() < pageSize){
									LogUtils.logDefaultManager().showLog("tag", "initListViewEvent");
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
									listView.notShowFooter();
								} else {
									listView.showFooter();
								}
								
								//显示加载失败视图
								showLoadDataErrorLayout();
							}
						});
						// Returning here leaves the synchronized block and releases the lock, but
						// skips the "end" log below.
						return;
					}
					LogUtils.logDefaultManager().showLog("giving tag:",result);					
					try {
						// If getData throws, the loop never runs and mDataSource stays empty. The
						// catch branch therefore removes the footer and shows the no-data layout.
						ArrayList<GivingModel> list = new ParseGivingData().getData(result);
						for (GivingModel model : list) {
							mDataSource.add(model);
						}
						// Views may only be touched on the main thread, so the binding is posted
						// to the main Looper while the worker keeps the lock until it returns.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								
								//将数据进行绑定
								adapter = new GivingListViewAdapter(context, mDataSource,nowTopType);
								listView.setAdapter(adapter); 
								adapter.notifyDataSetChanged();
								
								if(mDataSource.size() < pageSize){
									LogUtils.logDefaultManager().showLog("tag", "initListViewEvent");
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
									listView.notShowFooter();
								}
								else {
									listView.showFooter();
								}
								
								//显示加载成功布局
								showLoadDataSuccess();
							}
						});
					} catch (JSONException e) {
						// A parse failure is shown as no data rather than as the error layout;
						// only the "timeout" result leads to that layout.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								//将数据进行绑定
								adapter = new GivingListViewAdapter(context, mDataSource,nowTopType);
								listView.setAdapter(adapter); 
								
								if(mDataSource.size() < pageSize){
									LogUtils.logDefaultManager().showLog("tag", "initListViewEvent");
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
									listView.notShowFooter();
								}
								else {
									listView.showFooter();
								}
								
								//显示没有数据的布局
								showLoadNoDataLayout();
							}
						});
						e.printStackTrace();
					}
				}
				LogUtils.logDefaultManager().showLog("thread one","end");
			}
		}).start();
	}

	//初始化页面控件
	private void initView() {
		//列表底部视图
		footer = View.inflate(context, R.layout.top_bottom_refresh_list_footer, null);  
		
		//捐赠列表
		listView = (BottomRefreshListViewComponentTwo) view.findViewById(R.id.index_slideview_giving_listview);
		
		//几个顶部的层
		layoutTopOne = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_one);
		layoutTopTwo = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_two);
		layoutTopThree = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_three);
		layoutTopFour = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_four);

		//顶部按钮的文字
		textViewTopOne = (TextView) view.findViewById(R.id.index_slideview_giving_layout_one_view);
		textViewTopTwo = (TextView) view.findViewById(R.id.index_slideview_giving_layout_two_view);
		textViewTopThree = (TextView) view.findViewById(R.id.index_slideview_giving_layout_three_view);
		textViewTopFour = (TextView) view.findViewById(R.id.index_slideview_giving_layout_four_view);

		//底部按钮的文字
		textViewBottomOne = (TextView) view.findViewById(R.id.index_slideview_giving_layout_five_view);
		textViewBottomTwo = (TextView) view.findViewById(R.id.index_slideview_giving_layout_six_view);
		textViewBottomThree = (TextView) view.findViewById(R.id.index_slideview_giving_layout_seven_view);
		textViewBottomFour = (TextView) view.findViewById(R.id.index_slideview_giving_layout_eight_view);
		
		//加载数据的几个不同的视图
		layoutOne = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_bg_one);
		layoutTwo = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_bg_two);
		layoutThree = (LinearLayout) view.findViewById(R.id.index_slideview_giving_layout_bg_three);
		layoutFour = (LinearLayout) view.findViewById(R.id.no_data);
		
		tryAgain = (Button) view.findViewById(R.id.index_slideview_giving_try_again);
		// Retrying reuses whatever type codes the last load set, so the retry keeps the same
		// filter.
		tryAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				//重新加载数据
				loadListViewData(nowTopType,nowBottomType);
			}
		});

	}

	//初始化列表的相关事件
	private void initListViewEvent() {
		/***********动态加载底部视图*************/
		listView.setOnAddFootListener(new OnAddFootListener() {
			@Override
			public void addFoot() {
				// The same footer instance is added each time the list asks for it.
				listView.addFooterView(footer);
			}
		});
		
		/***********加载更多的逻辑*************/
		listView.setOnFootLoadingListener(new OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				// Each foot-loading event starts a new thread, and the field keeps only the latest
				// one.
				threadLoadMore = new Thread(new Runnable() {					
					@Override
					public void run() {
						synchronized (IndexGivingView.this) {
							//等待一段时间再加载数据
							try {
								// The sleep happens inside the lock, so a first-page reload
								// started during these five seconds also waits for the request
								// that follows.
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							
							//当前数据集合中的最后一条数据的id
							final ArrayList<GivingModel> data = mDataSource;
							// The last row's node ID is sent with the next page number. On page 1
							// the query carries page=2 and that row's nodeID.
							String nodeID = mDataSource.get(mDataSource.size() - 1).getNodeID();
							
							//请求下一页（当前页数+1）
							FileCacheUtils utils = new FileCacheUtils(context);
							final String result = utils.getDataByRefreshAndNotSaveCache(ServerInterfaceUtils.OfferIndex,
									context,
									"sys=android&type=" + nowTopType +"&giftType=" + nowBottomType +"&page=" + (page+1)+"&pageSize=" +pageSize + "&nodeID=" + nodeID, "post");
	
							// After a timeout the rows already shown stay and page is not
							// advanced, so the next foot event asks for the same page again.
							if("timeout".equals(result)) {
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
									}
								});
								return;
							}
							LogUtils.logDefaultManager().showLog("tag result:",result);
							
							try {
								String status = new JSONObject(result).getString("status"); 
								// Status "0" only adds a toast. Parsing still runs below, and any
								// rows it returns are appended and page still advances.
								if("0".equals(status)){
									Handler handler = new Handler(Looper.getMainLooper());
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "已经显示全部", Toast.LENGTH_LONG).show();
										}
									});
								}
								final ArrayList<GivingModel> list = new ParseGivingData().getData(result);
								// page advances on the worker, under the lock, before the rows
								// reach the list on the main thread. The next request therefore
								// already uses page+2.
								page = page + 1;
								
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										// The rows join the list they were loaded for on the UI
										// thread, and the adapter is told.
										data.addAll(list);
										adapter.notifyDataSetChanged();
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
								// A missing "status" key or bad JSON lands here. The foot loading
								// ends, and the footer is hidden for good only if fewer than 20
								// rows are shown.
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										listView.onFootLoadingComplete();
										listView.removeFooterView(footer);
										if(mDataSource.size() < pageSize){
											listView.notShowFooter();
											LogUtils.logDefaultManager().showLog("tag", "not show footer");
										}
									}
								});
							}
							
						}
						// These logs run after the lock is released, so mDataSource may already
						// have been replaced by a reload.
						LogUtils.logDefaultManager().showLog("data size:", mDataSource.size() + "");
						LogUtils.logDefaultManager().showLog("page size", pageSize + "");
						LogUtils.logDefaultManager().showLog("thread two","end");
					}
				});
				threadLoadMore.start();
			}
		});
	}  
	
	//初始化与页面相关的事件(仅仅指切换按钮等事件)
	private void initViewEvent() {
		//点击第一个层时候
		layoutTopOne.setOnClickListener(new OnClickListener() {
			// The top tabs send type codes in the order "4", "3", "1", "2", and the bottom buttons
			// send giftType "", "2", "3", "1". Each click keeps the other axis's current value, so
			// pressing tab three after bottom button two requests type=1 with giftType=2.
			@Override
			public void onClick(View v) {
				//切换选中的按钮为第一个层
				showTabSelected(1);
				//加载数据
				loadListViewData("4",nowBottomType);
			}
		});
		
		//点击第二个层时候
		layoutTopTwo.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				//切换选中的按钮为第二个层
				showTabSelected(2);
				//加载数据
				loadListViewData("3",nowBottomType);
			}
		});
		
		//点击第三个层时候
		layoutTopThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换选中的按钮为第三个层
				showTabSelected(3);
				//加载数据
				loadListViewData("1",nowBottomType);
			}
		});
		
		//点击第四个层时候
		layoutTopFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换选中的按钮为第四个层
				showTabSelected(4);
				//加载数据
				loadListViewData("2",nowBottomType);
			}
		});

		//点击第一个按钮
		textViewBottomOne.setOnClickListener(new OnClickListener() { 
			// Bottom buttons read nowTopType at click time, so they filter within whichever top
			// tab the last load used.
			@Override
			public void onClick(View v) {
				//切换选中的按钮
				showTabSelected(5);
				//加载数据
				loadListViewData(nowTopType, "");
			}
		});
		
		//点击第二个按钮
		textViewBottomTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				//切换选中的按钮
				showTabSelected(6);
				//加载数据
				loadListViewData(nowTopType, "2");
			}
		});
		
		//点击第三个按钮
		textViewBottomThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换选中的按钮
				showTabSelected(7);
				//加载数据
				loadListViewData(nowTopType, "3");
			}
		});
		
		//点击第四个按钮
		textViewBottomFour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换选中的按钮
				showTabSelected(8);
				//加载数据
				loadListViewData(nowTopType, "1");
			}
		});

	}
	
	//显示选中的tab
	private void showTabSelected(int pos) {
		// Positions 1 to 4 restyle only the top tab texts and positions 5 to 8 only the bottom
		// buttons, so each group keeps its own selection. Any other value changes nothing.
		switch (pos) {
		case 1:
			// The selected top tab gets green text, rgb(45, 189, 0), plus the selected background,
			// and the other three return to black text with the unselected background.
			textViewTopOne.setTextColor(Color.rgb(45, 189, 0));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_selected);
			
			textViewTopTwo.setTextColor(Color.parseColor("#000000"));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopThree.setTextColor(Color.parseColor("#000000"));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopFour.setTextColor(Color.parseColor("#000000"));
			textViewTopFour.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 2:
			textViewTopTwo.setTextColor(Color.rgb(45, 189, 0));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_selected);
			
			textViewTopOne.setTextColor(Color.parseColor("#000000"));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopThree.setTextColor(Color.parseColor("#000000"));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopFour.setTextColor(Color.parseColor("#000000"));
			textViewTopFour.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 3:
			textViewTopThree.setTextColor(Color.rgb(45, 189, 0));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_selected);
			
			textViewTopOne.setTextColor(Color.parseColor("#000000"));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopTwo.setTextColor(Color.parseColor("#000000"));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopFour.setTextColor(Color.parseColor("#000000"));
			textViewTopFour.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 4:
			textViewTopFour.setTextColor(Color.rgb(45, 189, 0));
			textViewTopFour.setBackgroundResource(R.drawable.openservice_tab_selected);
			
			textViewTopOne.setTextColor(Color.parseColor("#000000"));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopTwo.setTextColor(Color.parseColor("#000000"));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopThree.setTextColor(Color.parseColor("#000000"));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 5:
			// Bottom buttons change only their background; their text color is left as it is.
			textViewBottomOne.setBackgroundResource(R.drawable.dibu_on);
			textViewBottomTwo.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomThree.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 6:
			textViewBottomOne.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomTwo.setBackgroundResource(R.drawable.dibu_on);
			textViewBottomThree.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 7:
			textViewBottomOne.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomTwo.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomThree.setBackgroundResource(R.drawable.dibu_on);
			textViewBottomFour.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 8:
			textViewBottomOne.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomTwo.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomThree.setBackgroundResource(R.drawable.dibu_off);
			textViewBottomFour.setBackgroundResource(R.drawable.dibu_on);
			break;
		default:
			break;
		}
	}
	
	
	//加载数据前的视图
	private void showBeginLoadDataLayout() {
		// Each of the four state helpers makes exactly one layout visible. Loading shows
		// layoutThree, success layoutOne, error layoutTwo and no data layoutFour.
		layoutOne.setVisibility(View.GONE);
		layoutTwo.setVisibility(View.GONE);
		layoutThree.setVisibility(View.VISIBLE);
		layoutFour.setVisibility(View.GONE);
	}

	//数据加载成功后的视图
	private void showLoadDataSuccess() {
		// Called from the main-thread runnable only after rows were parsed without an exception,
		// even when that parse returned zero rows.
		layoutOne.setVisibility(View.VISIBLE);
		layoutTwo.setVisibility(View.GONE);
		layoutThree.setVisibility(View.GONE);
		layoutFour.setVisibility(View.GONE);
	}

	//数据加载失败后的视图
	private void showLoadDataErrorLayout() {
		// Shown only for the "timeout" result of a first-page load; next-page timeouts leave the
		// current layout unchanged.
		layoutOne.setVisibility(View.GONE);
		layoutTwo.setVisibility(View.VISIBLE);
		layoutThree.setVisibility(View.GONE);
		layoutFour.setVisibility(View.GONE);
	}

	//没有相关数据时候的视图
	private void showLoadNoDataLayout() {
		// Reached when the first-page response cannot be parsed, with the empty list already bound
		// above it.
		layoutOne.setVisibility(View.GONE);
		layoutTwo.setVisibility(View.GONE);
		layoutThree.setVisibility(View.GONE);
		layoutFour.setVisibility(View.VISIBLE);
	}

}
