/*
 * Shows a paged list of games for one category or theme, chosen by intent extras. onCreate binds
 * the views, turns the extras into a query prefix and id, runs the first request and wires
 * pull-to-refresh. initListviewData fetches the first page and rebuilds mDataSource and the
 * adapter. When a full page arrives, it also turns on footer loading, which appends further pages
 * keyed by the last item's nodeID. setView picks which of four panels is visible, and the chongshi
 * button repeats the first load.
 */
package com.meltavex.kaifu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.adapter.IndexNewListViewAdapter;
import com.meltavex.component.TopAndBottomRefreshListViewComponent;
import com.meltavex.jsonparser.ParseIndexViewListData;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.IndexNewListViewModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.DirUtils;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameClassifyActivity extends BaseActivity implements
		View.OnClickListener {
	private TopAndBottomRefreshListViewComponent listview;
	/**
	 * Query prefix, either "category=" or "theme=", joined with id to form the request parameters.
	 */
	private String note = "";
	private String id = "";
	private IndexNewListViewAdapter adapter;
	private ArrayList<IndexNewListViewModel> mDataSource;
	/**
	 * Page size sent with every request; a first page of exactly this many items is what turns on
	 * footer loading.
	 */
	private static int dataPageSize = 10;
	private Button backBt;
	private Button seekBt;
	private TextView titleTv;
	private LinearLayout no_networkLayout;
	private LinearLayout data_loadLayout;
	private LinearLayout noDataLayout;
	private Button chongshiBt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setBaseContentView(R.layout.game_list);
		super.onCreate(savedInstanceState);
		ActivityManagerUtils.getInstance().addActivity(this);
		// initView must run first because initData writes to titleTv, and initListviewData reads
		// the note and id that initData sets.
		initView();
		initData();
		initListviewData(true);
		initListViewEvent();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		titleTv = (TextView) findViewById(R.id.titleTv);
		listview = (TopAndBottomRefreshListViewComponent) findViewById(R.id.list);
		no_networkLayout = (LinearLayout) findViewById(R.id.no_network);
		data_loadLayout = (LinearLayout) findViewById(R.id.data_load);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data);
		chongshiBt = (Button) findViewById(R.id.chongshi);
		seekBt.setOnClickListener(this);
		backBt.setOnClickListener(this);
		chongshiBt.setOnClickListener(this);
	}

	private void initData() {
		String type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		titleTv.setText(title);
		// Any type other than "category", including a missing extra, falls back to the theme
		// query.
		if ("category".equals(type)) {
			note = "category=";
		} else {
			note = "theme=";
		}
	}

	/**
	 * flag true means a first load or retry and shows the loading panel; false means a
	 * pull-to-refresh, which first deletes the cached file and calls onRefreshComplete on every
	 * outcome.
	 */
	private void initListviewData(boolean flag) {
		if (!flag) {
			delCache(ServerInterfaceUtils.gameList + note + id + "&pageSize="
					+ dataPageSize);
		} else {
			setView(1);
		}
		new HttpRequestWithCache(ServerInterfaceUtils.gameList, note + id
				+ "&pageSize=" + dataPageSize, new CallJsonListener() {

			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("GameClassifyActivity",
						result);
				try {
					JSONObject object = new JSONObject(result);
					// Only status "1" counts as data; any other status shows the no_data panel,
					// and a JSONException shows the no_network panel.
					if ("1".equals(object.getString("status"))) {
						setView(2);
						// A fresh list and adapter replace any earlier ones, so a refresh drops
						// the pages that were added through the footer.
						mDataSource = new ArrayList<IndexNewListViewModel>();
						ArrayList<IndexNewListViewModel> list = new ParseIndexViewListData()
								.getNormalData(result);
						for (IndexNewListViewModel model : list) {
							mDataSource.add(model);
						}
						adapter = new IndexNewListViewAdapter(
								GameClassifyActivity.this, mDataSource);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// A short first page leaves footer loading off; for example, 7 items with
						// a page size of 10 never install the footer listeners.
						if (list.size() == dataPageSize) {
							initListViewFooterEvent();
						}
						if (!flag) {
							listview.onRefreshComplete();
						}
					} else {
						setView(4);
						if (!flag) {
							listview.onRefreshComplete();
						}
					}
				} catch (JSONException e) {
					setView(3);
					e.printStackTrace();
					if (!flag) {
						listview.onRefreshComplete();
					}
				}
			}
		}, "post", this).execute();
	}

	private void delCache(String url) {
		// The file name is the full request URL with "&sys=android" appended, passed through
		// getCacheDecodeString.
		String filePath = (DirUtils.DirDefaultManager().getSdcardPath()
				+ "/meltavex/dataFile/" + getCacheDecodeString(url + "&sys="
				+ "android"));
		LogUtils.logDefaultManager().showLog("GameCloassifyActivity", filePath);
		File file = new File(filePath);
		file.delete();
	}

	// Turns URL separators into '+' to build the cache file name.
	private String getCacheDecodeString(String url) {
		if (null != url) {
			return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
		}
		return null;
	}

	private void initListViewFooterEvent() {
		// The add and remove calls below share this one footer view, so the view removed is the
		// same one that was added.
		View footer = View.inflate(this, R.layout.top_bottom_refresh_list_footer, null);
		listview.setOnAddFootListener(new TopAndBottomRefreshListViewComponent.OnAddFootListener() {

			@Override
			public void addFoot() {
				listview.addFooterView(footer);
			}
		});
		listview.setOnFootLoadingListener(new TopAndBottomRefreshListViewComponent.OnFootLoadingListener() {

			@Override
			public void onFootLoading() {
				// The last loaded item's nodeID marks where the next page starts; mDataSource is
				// non-empty here because this listener is only set after a full first page.
				String param = note + id + "&pageSize=" + dataPageSize
						+ "&nodeID="
						+ mDataSource.get(mDataSource.size() - 1).getNodeID();
				new HttpRequestWithCache(ServerInterfaceUtils.gameList, param,
						new CallJsonListener() {

							@Override
							public void onCallback(String result) {
								// A "timeout" result is treated as a failed load, and the footer
								// is still finished and removed.
								if ("timeout".equals(result)) {
									Toast.makeText(GameClassifyActivity.this,
											"数据加载失败!", Toast.LENGTH_SHORT).show();
									listview.onFootLoadingComplete();
									listview.removeFooterView(footer);
								} else {
									LogUtils.logDefaultManager().showLog(
											"more result:", result);
									try {
										ArrayList<IndexNewListViewModel> list = new ParseIndexViewListData()
												.getNormalData(result);
										for (IndexNewListViewModel model : list) {
											mDataSource.add(model);
										}
										adapter.notifyDataSetChanged();
										listview.onFootLoadingComplete();
										listview.removeFooterView(footer);
									} catch (JSONException e) {
										listview.onFootLoadingComplete();
										listview.removeFooterView(footer);
										Toast.makeText(GameClassifyActivity.this,
												"已经显示全部", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									}
								}
							}
						}, "post", GameClassifyActivity.this).execute();
			}
		});
	}

	private void initListViewEvent() {
		listview.setOnRefreshListner(new TopAndBottomRefreshListViewComponent.OnRefreshListner() {

			@Override
			public void onRefresh() {
				initListviewData(false);
			}
		});

	}

	/**
	 * 1 shows data_load, 2 the list, 3 no_network and 4 no_data; each case hides the other three,
	 * and any other value changes nothing.
	 */
	private void setView(int state) {
		switch (state) {
		case 1:
			listview.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 2:
			listview.setVisibility(View.VISIBLE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 3:
			listview.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.VISIBLE);
			data_loadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 4:
			listview.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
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
		case R.id.seekBt:
			Intent seek_intent = new Intent(this, SeekActivity.class);
			startActivity(seek_intent);
			break;
		case R.id.chongshi:
			// Retry reuses the first-load path, which shows the loading panel without deleting the
			// cached file.
			initListviewData(true);
			break;
		default:
			break;
		}
	}
}
