/*
 * Builds a page view holding a list of open-server entries loaded from the OpenService endpoint
 * with a type parameter. It switches among list, failure and loading layouts. The public
 * constructor fixes type "1" and its own layout ids, while the protected one lets a subclass
 * supply another type, layout and ids; createAdapter lets it swap the row adapter. loadViewData
 * fetches only while no rows are held, and the retry button reloads unconditionally.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meltavex.adapter.OpenServiceListViewAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.OpenServiceDataModel;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 开服列表页（OpenTestPageView以开测的布局和行沿用它） */
public class OpenServicePageView {

	/**
	 * Protected so a subclass can build its adapter with the same context.
	 */
	protected Context context;
	private View view;
	private BottomRefreshListViewComponent listView;
	private ArrayList<OpenServiceDataModel> mDataSource;
	// 列表、加载失败、加载中三个布局
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;
	// 1 开服, 2 开测
	private String type;

	public OpenServicePageView(Context context) {
		this(context, "1", R.layout.index_slideview_openservice_page,
				R.id.index_slideview_openservice_page_layout_one,
				R.id.index_slideview_openservice_page_layout_two,
				R.id.index_slideview_openservice_page_layout_three,
				R.id.index_slideview_openservice_page_try_again);
	}

	protected OpenServicePageView(Context context, String type, int layout,
			int one, int two, int three, int tryAgain) {
		this.context = context;
		this.type = type;
		view = View.inflate(context, layout, null);
		// Every layout passed in must give its list the platform id, since the list is looked up
		// by android.R.id.list.
		listView = (BottomRefreshListViewComponent) view.findViewById(android.R.id.list);
		layoutOne = (LinearLayout) view.findViewById(one);
		layoutTwo = (LinearLayout) view.findViewById(two);
		layoutThree = (LinearLayout) view.findViewById(three);
		view.findViewById(tryAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initListViewData();
			}
		});
	}

	public View getView() {
		return view;
	}

	/** 与GameRankingView相同：只在还没有数据时加载 */
	public void loadViewData() {
		// An empty result also counts as no data, so a page that returned zero rows refetches on
		// every call.
		if (mDataSource == null || mDataSource.size() == 0) {
			initListViewData();
		}
	}

	protected BaseAdapter createAdapter(ArrayList<OpenServiceDataModel> data) {
		return new OpenServiceListViewAdapter(context, data);
	}

	private void initListViewData() {
		// The loading layout is shown before the request, so a retry hides the failure layout at
		// once.
		showLayout(3);
		new HttpRequestWithCache(ServerInterfaceUtils.OpenService, "type=" + type,
				new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				// "timeout"或错误的数据都显示加载失败的布局
				try {
					JSONArray rs = new JSONObject(result).getJSONArray("rs");
					// A fresh list replaces the old one on every response, so a reload never
					// appends duplicates.
					mDataSource = new ArrayList<OpenServiceDataModel>();
					for (int i = 0; i < rs.length(); i++) {
						JSONObject item = rs.getJSONObject(i);
						OpenServiceDataModel model = new OpenServiceDataModel();
						model.setGameID(item.getString("gameID"));
						model.setGameName(item.getString("gameName"));
						model.setType(item.getString("type"));
						model.setPic(item.getString("pic"));
						model.setOpen_time(item.getString("open_time"));
						model.setTop(item.getString("top"));
						model.setGiftID(item.getString("giftID"));
						model.setDownloadLink(item.getString("downloadLink"));
						mDataSource.add(model);
					}
					// The adapter is rebuilt on each load through createAdapter, so a subclass's
					// adapter is the one used.
					listView.setAdapter(createAdapter(mDataSource));
					showLayout(1);
				} catch (JSONException e) {
					e.printStackTrace();
					showLayout(2);
				}
			}
		}, "post", context).execute();
	}

	/** 1 列表, 2 加载失败, 3 加载中 */
	private void showLayout(int i) {
		layoutOne.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
		layoutTwo.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
		layoutThree.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
	}
}
