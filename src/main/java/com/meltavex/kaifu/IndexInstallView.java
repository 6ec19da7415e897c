/*
 * Shows a list of installable apps that a server endpoint returns page by page, with loading,
 * no-network and no-data placeholders. getView inflates the layout, stores its widgets in fields
 * and wires the retry button and pull-to-refresh; it must run before initData, which reads those
 * fields. initData fetches page one through a cached request and rebuilds the shared list. A
 * pull-to-refresh clears flog, so later initData calls delete the cached file first and end the
 * refresh animation. When a first page comes back full, footer loading asks for page+1 with an
 * uncached request and appends the results to the same list.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.adapter.IndexInstallAdapter;
import com.meltavex.component.TopAndBottomRefreshListViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.DirUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexInstallView {
	private Context context;
	private View view;
	private LinearLayout noNetworkLayout;
	private LinearLayout dataLoadLayout;
	private Button retryButton;
	private LinearLayout noDataLayout;
	private TopAndBottomRefreshListViewComponent listView;
	/**
	 * Number of the last page loaded into list; initData resets it to 1 and a successful footer
	 * load raises it.
	 */
	private int page=1;
	private int pageSize=10;
	/**
	 * One list holds every loaded row; each new adapter is built over the whole of it, and the
	 * footer path appends to the rows that initData loaded.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * True until the first pull-to-refresh sets it false; nothing shown sets it back to true.
	 */
	private boolean flog=true;

	// 构造函数
	public IndexInstallView(Context context) {
		this.context = context;
	}

	public View getView() {
		view = View.inflate(context, R.layout.index_slideview_install, null);
		// 获得listview
		listView = (TopAndBottomRefreshListViewComponent) view
				.findViewById(R.id.list);
		noNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network);
		dataLoadLayout = (LinearLayout) view.findViewById(R.id.data_load);
		noDataLayout = (LinearLayout) view.findViewById(R.id.no_data);
		retryButton=(Button) view.findViewById(R.id.chongshi);
		// Retry reloads from page one with the current flog value.
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		initListViewEvent();
		return view;
	}

	public void initData() {
		page=1;
		// Only the first load shows the loading placeholder; a refresh keeps the list on screen
		// and drops the cached copy, so the request does not return stale data.
		if (flog == true) {
			setView(1);
		} else {
			// The key repeats the endpoint and parameters of the request below, so it names that
			// request's cache entry.
			String key = ServerInterfaceUtils.indexMandatory+"page="+page+"&pageSize="+pageSize;
			delCache(key);
		}
		HttpRequestWithCache intalldata = new HttpRequestWithCache(
				ServerInterfaceUtils.indexMandatory, "page="+page+"&pageSize=" + pageSize,
				new CallJsonListener() {

					@Override
					public void onCallback(String result) {
						LogUtils.logDefaultManager().showLog("装机返回数据",
								result);
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							// Any status other than "1" shows the no-data layout. A missing key in
							// any item makes getString throw, and the whole response is then shown
							// as no network.
							if ("1".equals(status)) {
								setView(2);
								// Cleared only after a successful status, so a failed reload keeps
								// the previous rows in the list.
								list.clear();
								JSONArray rs = object.getJSONArray("rs");
								for (int i = 0; i < rs.length(); i++) {
									JSONObject note = rs.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("pic", note.getString("pic"));
									map.put("app_name",
											note.getString("app_name"));
									map.put("description",
											note.getString("description"));
									map.put("introduction",
											note.getString("introduction"));
									map.put("apk_size",
											note.getString("apk_size"));
									map.put("apk_url",
											note.getString("apk_url"));
									map.put("downloadTimes",
											note.getString("downloadTimes"));
									map.put("id", note.getString("id"));
									list.add(map);
								}
								listView.setAdapter(new IndexInstallAdapter(
										context, list));
								// With pageSize 10, a first page of exactly 10 rows may have more
								// pages after it, so footer loading is turned on. A page of 9 rows
								// leaves it off.
								if(list.size()==pageSize){
									initListViewFooterEvent();
								}
							} else {
								setView(4);
							}
						} catch (JSONException e) {
							setView(3);
							e.printStackTrace();
						}
						// A false flog means this load came from pull-to-refresh, so the header
						// animation has to be ended.
						if(flog==false){
							listView.onRefreshComplete();
						}

					}
				}, "post", context);
		intalldata.execute();
	}

	/** 设置view */
	private void setView(int type) {
		// 1 shows loading, 2 shows the list, 3 shows no network, 4 shows no data; any other value
		// changes nothing.
		switch (type) {
		case 1:
			listView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
			dataLoadLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 2:
			listView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
			dataLoadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 3:
			listView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			dataLoadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			break;
		case 4:
			listView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.GONE);
			dataLoadLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 删除该请求的缓存文件
	private void delCache(String key) {
		// 数据文件路径
		String dataFilePath = DirUtils.DirDefaultManager().getSdcardPath()
				+ "/meltavex/dataFile/" + getCacheDecodeString(key+ "&sys=android");
		// The result of delete is ignored, so a missing file is not an error.
		File file = new File(dataFilePath);
		file.delete();

	}

	// 将".",":","/",",","%","?","&","="替换为"+"，并合并连续的"+"
	private String getCacheDecodeString(String str) {

		if (str != null) {
			// Each run of separators becomes one "+", e.g. "a//b?c=1" becomes "a+++b+c+1" and then
			// "a+b+c+1".
			String replaced = str.replaceAll("[.:/,%?&=]", "+");
			return replaced.replaceAll("[+]+", "+");
		} else {
			return null;
		}
	}

	// 设置listview刷新事件
	private void initListViewEvent() {
		listView.setOnRefreshListner(new TopAndBottomRefreshListViewComponent.OnRefreshListner() {

			@Override
			public void onRefresh() {
				// From here on, initData takes the refresh path for every load, retries included.
				flog=false;
				initData();
			}
		});
	}

	// 设置listview尾部刷新事件
	private void initListViewFooterEvent() {
		// One footer view is made here and shared by the add and remove calls below.
		View footer = View.inflate(context,
				R.layout.top_bottom_refresh_list_footer, null);

		listView.setOnAddFootListener(new TopAndBottomRefreshListViewComponent.OnAddFootListener() {

			@Override
			public void addFoot() {
				listView.addFooterView(footer);
			}
		});
		listView.setOnFootLoadingListener(new TopAndBottomRefreshListViewComponent.OnFootLoadingListener() {

			@Override
			public void onFootLoading() {
				// Asks for the page after the last one loaded; page is raised only once it has
				// loaded, so a failed footer load asks for the same page again.
				HttpRequest indexdata = new HttpRequest(
						ServerInterfaceUtils.indexMandatory, "pageSize="
								+ pageSize+"&page="+(page+1), new CallJsonListener() {

							@Override
							public void onCallback(String result) {
								LogUtils.logDefaultManager().showLog("装机返回参数",
										result);
								try {
									JSONObject object = new JSONObject(result);
									String status = object.getString("status");
									if ("1".equals(status)) {
										setView(2);
										// page is raised before the items are parsed, so a parse
										// error in a later item still counts this page as loaded
										// and keeps the rows added before that item.
										page++;
										JSONArray rs = object
												.getJSONArray("rs");
										for (int i = 0; i < rs.length(); i++) {
											JSONObject note = rs
													.getJSONObject(i);
											Map<String, String> map = new HashMap<String, String>();
											map.put("pic",
													note.getString("pic"));
											map.put("app_name",
													note.getString("app_name"));
											map.put("description",
													note.getString("description"));
											map.put("introduction",
													note.getString("introduction"));
											map.put("apk_size",
													note.getString("apk_size"));
											map.put("apk_url",
													note.getString("apk_url"));
											map.put("downloadTimes",
													note.getString("downloadTimes"));
											map.put("id", note.getString("id"));
											list.add(map);
										}
										listView.setAdapter(new IndexInstallAdapter(
												context, list));
									}else if("0".equals(status)){
										// Status "0" means no further pages.
										Toast.makeText(context, "已经显示全部", Toast.LENGTH_SHORT).show();
									}
									// The loading state is ended and the footer removed for every
									// status, and again in the catch, so the footer never stays
									// stuck showing loading.
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
								} catch (JSONException e) {
									listView.onFootLoadingComplete();
									listView.removeFooterView(footer);
									e.printStackTrace();
								}
							}
						}, "post", context);
				indexdata.execute();
			}
		});
	}

}
