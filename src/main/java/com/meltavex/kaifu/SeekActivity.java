/*
 * A search screen with three areas: local search history filtered as the user types, a
 * server-recommended batch from searchIndex that can be cycled, and keyword results from searchGo.
 * showHistory and seek switch between the history-and-recommendation view and the result panels,
 * and showPanel keeps at most one result panel visible. Every search is stored in the local
 * database through DbUtil and earns a coin, and its keyword is attached to each result row.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.meltavex.adapter.SeekAdapter;
import com.meltavex.adapter.SeekAdapter2;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SeekActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private EditText seekEt;
	private Button seekBt, huanpBt;
	private LinearLayout searchLayout, huanpLayout, data_load, no_data, no_network;
	/**
	 * searchlist holds the history, listView the recommendations, and list the search results.
	 */
	private ListView searchlist, listView, list;
	/**
	 * These three lists are owned here and bound to their adapters once; they are cleared and
	 * refilled in place, and then the adapter is notified.
	 */
	private List<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> indexList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> seekList = new ArrayList<Map<String, String>>();
	private SimpleAdapter historyAdapter;
	private SeekAdapter seekAdapter;
	private SeekAdapter2 seekAdapter2;
	private DbUtil dbUtil;
	/** 推荐的页数，换一批时加一 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek);
		dbUtil = new DbUtil(this);
		initView();
		// Called with an empty word so that history shows for the blank search box.
		showHistory("");
		loadIndex();
		ActivityManagerUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.backIv);
		seekEt = (EditText) findViewById(R.id.seekEt);
		seekBt = (Button) findViewById(R.id.seekBt);
		huanpBt = (Button) findViewById(R.id.huanpBt);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		huanpLayout = (LinearLayout) findViewById(R.id.huanpLayout);
		data_load = (LinearLayout) findViewById(R.id.data_load);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		no_network = (LinearLayout) findViewById(R.id.no_network);
		searchlist = (ListView) findViewById(R.id.searchlist);
		listView = (ListView) findViewById(R.id.listView);
		list = (ListView) findViewById(R.id.list);

		historyAdapter = new SimpleAdapter(this, historyList, R.layout.search_item,
				new String[] { "search" }, new int[] { R.id.searchTv });
		searchlist.setAdapter(historyAdapter);
		seekAdapter = new SeekAdapter(this, indexList);
		listView.setAdapter(seekAdapter);
		seekAdapter2 = new SeekAdapter2(this, seekList);
		list.setAdapter(seekAdapter2);

		backIv.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		huanpBt.setOnClickListener(this);
		searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the text also fires the text watcher, which refreshes the history before
				// the search hides it.
				seekEt.setText(historyList.get(position).get("search"));
				seek();
			}
		});
		// 输入时按前缀显示搜索记录
		seekEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit, including text set by code, resets the screen to history and hides
				// any search results.
				showHistory(s.toString().trim());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.seekBt:
			seek();
			break;
		case R.id.huanpBt:
			// page is advanced before the request; loadIndex falls back to page 1 if this batch
			// comes back empty.
			page++;
			loadIndex();
			break;
		}
	}

	/**
	 * 显示搜索记录和推荐，隐藏搜索结果
	 */
	private void showHistory(String word) {
		historyList.clear();
		historyList.addAll(dbUtil.selectSearch(word));
		historyAdapter.notifyDataSetChanged();
		// The history block hides when no saved search matches the prefix, while the
		// recommendations always show.
		searchLayout.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
		huanpLayout.setVisibility(View.VISIBLE);
		showPanel(null);
	}

	/**
	 * 只显示结果区域中的一个面板，null 时全部隐藏
	 */
	private void showPanel(View panel) {
		list.setVisibility(panel == list ? View.VISIBLE : View.GONE);
		data_load.setVisibility(panel == data_load ? View.VISIBLE : View.GONE);
		no_data.setVisibility(panel == no_data ? View.VISIBLE : View.GONE);
		no_network.setVisibility(panel == no_network ? View.VISIBLE : View.GONE);
	}

	/**
	 * 推荐游戏和礼包，没有下一批时回到第一批
	 */
	private void loadIndex() {
		new HttpRequest(ServerInterfaceUtils.searchIndex, "page=" + page, new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				try {
					List<Map<String, String>> rows = getRows(result);
					// For example, on page 4 an empty or non-success reply sets page back to 1 and
					// asks again. On page 1 an empty reply just clears the list, which stops the
					// retry from looping.
					if (rows.size() == 0 && page > 1) {
						page = 1;
						loadIndex();
						return;
					}
					indexList.clear();
					indexList.addAll(rows);
					seekAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "post", this).execute();
	}

	/**
	 * 搜索输入的内容并保存搜索记录
	 */
	private void seek() {
		final String word = seekEt.getText().toString().trim();
		if ("".equals(word)) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyword is stored before the request, so it enters the history even if the search
		// fails.
		dbUtil.insertSearch(word);
		new AddCoinUtils(this).addCoin("sousuo");
		// History and recommendations are hidden, and the loading panel is shown until the
		// response picks a result panel.
		searchLayout.setVisibility(View.GONE);
		huanpLayout.setVisibility(View.GONE);
		showPanel(data_load);
		new HttpRequest(ServerInterfaceUtils.searchGo, "keyword=" + URLEncoder.encode(word)
				+ "&key=" + UserInfoModel.singleton().getUserKey(), new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				try {
					List<Map<String, String>> rows = getRows(result);
					for (Map<String, String> map : rows) {
						// Each row gets the keyword under seekString for the results adapter.
						map.put("seekString", word);
					}
					seekList.clear();
					seekList.addAll(rows);
					seekAdapter2.notifyDataSetChanged();
					// A non-success status yields no rows, so it shows the no-data panel, not the
					// network one.
					showPanel(seekList.size() > 0 ? list : no_data);
				} catch (JSONException e) {
					// Only a reply that cannot be parsed shows the no-network panel.
					showPanel(no_network);
				}
			}
		}, "post", this).execute();
	}

	/**
	 * rs 中每一项的字段转为 map，status 不为 "1" 时没有数据
	 */
	private List<Map<String, String>> getRows(String result) throws JSONException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		JSONObject json = new JSONObject(result);
		if ("1".equals(json.getString("status"))) {
			JSONArray rs = json.getJSONArray("rs");
			for (int i = 0; i < rs.length(); i++) {
				JSONObject item = rs.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// All keys of each item are copied, so rows hold whatever fields the server sends,
				// with no fixed schema.
				Iterator<?> keys = item.keys();
				while (keys.hasNext()) {
					String k = (String) keys.next();
					map.put(k, item.getString(k));
				}
				rows.add(map);
			}
		}
		return rows;
	}
}
