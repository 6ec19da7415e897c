/*
 * Shows a paged game ranking list. The first load requests page 1 with 20 items per page, parses
 * the reply with ParseGameRankingData into mDataSource, and binds it through
 * GameRankingListViewAdapter. Three layouts switch between the loading, list and error states, and
 * the retry button repeats the first load. Loading at the bottom of the list is wired only when
 * the first page comes back full. Each later load asks for page + 1, appends to the same list and
 * then advances page.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.adapter.GameRankingListViewAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.jsonparser.ParseGameRankingData;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.GameRankingDataModel;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 游戏滚榜 */
public class GameRankingView {

	private Context context;
	private View view;
	/** 用于显示数据的ListView */
	private BottomRefreshListViewComponent listView;
	// 当前页
	private int page;
	// 每页加载数量
	private int pageSize;
	private GameRankingListViewAdapter adapter;
	/** 列表数据源 */
	private ArrayList<GameRankingDataModel> mDataSource;
	// 数据加载成功显示的布局
	private LinearLayout layoutOne;
	// 数据加载失败执行的布局
	private LinearLayout layoutTwo;
	// 加载数据时显示的布局
	private LinearLayout layoutThree;
	// 当数据加载失败时需要重新加载
	private Button tryAgain;

	/** 构造方法 */
	public GameRankingView(Context context) {
		this.context = context;
		this.view = View.inflate(context, R.layout.game_ranking_layout, null);
		// page is the last page loaded; bottom loads request page + 1.
		page = 1;
		pageSize = 20;
		this.initView();
	}

	public View getView() {
		return this.view;
	}

	/**
	 * Loads only when nothing is held yet, either null or empty. Once a load has put items in the
	 * list, further calls do nothing.
	 */
	public void loadViewData() {
		if (mDataSource == null) {
			initListViewData();
		} else {
			if (mDataSource.size() == 0) {
				initListViewData();
			}
		}
	}

	private void initView() {
		// 初始化列表控件
		this.listView = (BottomRefreshListViewComponent) view
				.findViewById(android.R.id.list);

		this.layoutOne = (LinearLayout) view
				.findViewById(R.id.game_ranking_page_layout_one);
		this.layoutTwo = (LinearLayout) view
				.findViewById(R.id.game_ranking_page_layout_two);
		this.layoutThree = (LinearLayout) view
				.findViewById(R.id.game_ranking_page_layout_three);

		this.tryAgain = (Button) view
				.findViewById(R.id.game_ranking_page_try_again);
		this.tryAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initListViewData();
			}

		});
	}

	/**
	 * The footer is added through addFoot before onFootLoading runs. Every outcome of the request
	 * calls onFootLoadingComplete and then removes the footer again.
	 */
	private void initViewEvent() {
		final View footer = View.inflate(context,
				R.layout.top_bottom_refresh_list_footer, null);
		this.listView
				.setOnAddFootListener(new BottomRefreshListViewComponent.OnAddFootListener() {

					@Override
					public void addFoot() {
						listView.addFooterView(footer); // 第一步添加脚布局
					}
				});

		this.listView
				.setOnFootLoadingListener(new BottomRefreshListViewComponent.OnFootLoadingListener() {

					@Override
					public void onFootLoading() {
						// 当执行到此时，脚布局已经添加好了，只要从服务器加载数据即可
						String url = ServerInterfaceUtils.RankGame;
						String params = "page=" + (page + 1) + "&pageSize="
								+ pageSize;
						new HttpRequestWithCache(url, params,
								new CallJsonListener() {
									@Override
									public void onCallback(String result) {
										// The string "timeout" is the request's failure marker.
										// page is left unchanged, so the next bottom load asks for
										// the same page again.
										if ("timeout".equals(result)) {
											Toast.makeText(context,
													"数据加载失败!",
													Toast.LENGTH_SHORT)
													.show();
											listView.onFootLoadingComplete();
											listView.removeFooterView(footer);
										} else {
											try {
												ParseGameRankingData parser = new ParseGameRankingData();
												ArrayList<GameRankingDataModel> res = parser
														.getData(result);
												for (GameRankingDataModel item : res) {
													mDataSource.add(item);
												}
												// page advances only after parsing succeeds. For
												// example, after the first page, the first bottom
												// load requests page=2 and leaves page at 2.
												page++;

												listView.onFootLoadingComplete();
												listView.removeFooterView(footer);
												// The adapter was created over this same
												// mDataSource, so notifying it is enough to show the
												// appended rows.
												adapter.notifyDataSetChanged();
											} catch (JSONException e) {
												e.printStackTrace();
												listView.onFootLoadingComplete();
												listView.removeFooterView(footer);
											}
										}
									}
								}, "post", context).execute();
					}
				});
	}

	/**
	 * Each call creates a fresh mDataSource and a new adapter, so a retry replaces the list
	 * instead of appending to it.
	 */
	private void initListViewData() {
		showBeginLoadDataLayout();
		mDataSource = new ArrayList<GameRankingDataModel>();
		String url = ServerInterfaceUtils.RankGame;
		String params = "page=" + this.page + "&pageSize=" + this.pageSize;
		new HttpRequestWithCache(url, params, new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("tag", result);
				if ("timeout".equals(result)) {
					showLoadDataErrorLayout();
				} else {
					LogUtils.logDefaultManager().showLog("game ranking result:", result);
					try {
						JSONObject json = new JSONObject(result);
						String status = json.getString("status");
						// 返回状态为0的时候，表示已经显示全部内容了
						if ("0".equals(status)) {
							Toast.makeText(context, "已经显示全部", Toast.LENGTH_LONG)
									.show();
						}
						ParseGameRankingData parser = new ParseGameRankingData();
						ArrayList<GameRankingDataModel> items = parser
								.getData(result);
						for (GameRankingDataModel item : items) {
							mDataSource.add(item);
						}
						adapter = new GameRankingListViewAdapter(context,
								mDataSource);
						listView.setAdapter(adapter);
						// 判断总的size是否等于每页请求的size
						if (items.size() == pageSize) {
							// 当前面步骤都执行完后需要判断是否需要加载更多
							initViewEvent();
						}
						showLoadDataSuccess();
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure shows the error layout, where the retry button restarts
						// this load.
						showLoadDataErrorLayout();
					}
				}
			}
		}, "post", context).execute();
	}

	/** 开始从服务器加载数据 */
	private void showBeginLoadDataLayout() {
		this.layoutOne.setVisibility(View.GONE);
		this.layoutTwo.setVisibility(View.GONE);
		this.layoutThree.setVisibility(View.VISIBLE);
	}

	/** 数据从服务器加载成功时，执行此方法 */
	private void showLoadDataSuccess() {
		this.layoutOne.setVisibility(View.VISIBLE);
		this.layoutTwo.setVisibility(View.GONE);
		this.layoutThree.setVisibility(View.GONE);
	}

	/** 数据从服务器加载失败时,执行此方法 */
	private void showLoadDataErrorLayout() {
		this.layoutOne.setVisibility(View.GONE);
		this.layoutTwo.setVisibility(View.VISIBLE);
		this.layoutThree.setVisibility(View.GONE);
	}

}
