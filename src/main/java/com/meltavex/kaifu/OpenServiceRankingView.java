/*
 * Shows a paged ranking list from the RankIndex endpoint, 20 rows per page, with list, failure and
 * loading layouts. initListViewData fetches the first page and builds the adapter. Only when that
 * page comes back full does initViewEvent register a footer loader that fetches page + 1 and
 * appends it. Rows are parsed by parse, which sets month_server_count and leaves the shared
 * ranking fields to ParseGameRankingData.fill.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.adapter.OpenServiceRankingListViewAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.jsonparser.ParseGameRankingData;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.OpenServiceRankingModel;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 开服排行（分页方式同GameRankingView） */
public class OpenServiceRankingView {

	private Context context;
	private View view;
	private BottomRefreshListViewComponent listView;
	/**
	 * Last page appended to the list, starting at 1; the first request uses this value directly.
	 */
	private int page = 1;
	/**
	 * Rows per page; a first page of exactly this many rows is what enables the footer loader.
	 */
	private int pageSize = 20;
	private OpenServiceRankingListViewAdapter adapter;
	private ArrayList<OpenServiceRankingModel> mDataSource;
	// 列表、加载失败、加载中三个布局
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;

	public OpenServiceRankingView(Context context) {
		this.context = context;
		view = View.inflate(context, R.layout.openservice_ranking, null);
		listView = (BottomRefreshListViewComponent) view.findViewById(android.R.id.list);
		layoutOne = (LinearLayout) view.findViewById(R.id.openservice_ranking_page_layout_one);
		layoutTwo = (LinearLayout) view.findViewById(R.id.openservice_ranking_page_layout_two);
		layoutThree = (LinearLayout) view.findViewById(R.id.openservice_page_ranking_layout_three);
		view.findViewById(R.id.openservice_ranking_page_try_again).setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initListViewData();
			}
		});
	}

	public View getView() {
		return view;
	}

	/** 只在还没有数据时加载 */
	public void loadViewData() {
		if (mDataSource == null || mDataSource.size() == 0) {
			initListViewData();
		}
	}

	/** 第一页满页后才注册：底部加载下一页，成功后page才加一 */
	private void initViewEvent() {
		final View footer = View.inflate(context, R.layout.top_bottom_refresh_list_footer, null);
		listView.setOnAddFootListener(new BottomRefreshListViewComponent.OnAddFootListener() {
			@Override
			public void addFoot() {
				listView.addFooterView(footer);
			}
		});
		listView.setOnFootLoadingListener(new BottomRefreshListViewComponent.OnFootLoadingListener() {
			@Override
			public void onFootLoading() {
				new HttpRequestWithCache(ServerInterfaceUtils.RankIndex,
						"page=" + (page + 1) + "&pageSize=" + pageSize, new CallJsonListener() {
					@Override
					public void onCallback(String result) {
						// A timeout text skips parsing and only shows a toast; page stays as it
						// was, so the next footer load repeats the same request.
						if ("timeout".equals(result)) {
							Toast.makeText(context, "数据加载失败!", Toast.LENGTH_SHORT).show();
						} else {
							try {
								mDataSource.addAll(parse(result));
								page++;
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The footer is taken down on every outcome, whether rows were added or
						// not.
						listView.onFootLoadingComplete();
						listView.removeFooterView(footer);
					}
				}, "post", context).execute();
			}
		});
	}

	private void initListViewData() {
		showLayout(3);
		// The list is replaced before the request, so loadViewData sees it as empty until rows
		// arrive.
		mDataSource = new ArrayList<OpenServiceRankingModel>();
		new HttpRequestWithCache(ServerInterfaceUtils.RankIndex,
				"page=" + page + "&pageSize=" + pageSize, new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				try {
					// Status "0" only triggers a toast; parsing still goes ahead, so the rs array
					// must be present or the failure layout shows.
					if ("0".equals(new JSONObject(result).getString("status"))) {
						Toast.makeText(context, "已经显示全部", Toast.LENGTH_LONG).show();
					}
					ArrayList<OpenServiceRankingModel> items = parse(result);
					mDataSource.addAll(items);
					adapter = new OpenServiceRankingListViewAdapter(context, mDataSource);
					listView.setAdapter(adapter);
					// A short first page means there is nothing more to fetch, so no footer loader
					// is set; for example, 20 rows enables it and 19 does not.
					if (items.size() == pageSize) {
						initViewEvent();
					}
					showLayout(1);
				} catch (JSONException e) {
					e.printStackTrace();
					showLayout(2);
				}
			}
		}, "post", context).execute();
	}

	/**
	 * A missing field in any item throws, discarding the whole page.
	 */
	private ArrayList<OpenServiceRankingModel> parse(String result) throws JSONException {
		ArrayList<OpenServiceRankingModel> items = new ArrayList<OpenServiceRankingModel>();
		JSONArray rs = new JSONObject(result).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject item = rs.getJSONObject(i);
			OpenServiceRankingModel model = new OpenServiceRankingModel();
			model.setMonth_server_count(item.getString("month_server_count"));
			ParseGameRankingData.fill(model, item);
			items.add(model);
		}
		return items;
	}

	/** 1 列表, 2 加载失败, 3 加载中 */
	private void showLayout(int i) {
		layoutOne.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
		layoutTwo.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
		layoutThree.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
	}
}
