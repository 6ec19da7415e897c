/*
 * Shows a game's offers in a list, filtered by one of four tabs and fetched page by page from the
 * gameOffer endpoint. A tab or the retry button sets type and calls initData. initData resets the
 * cursor and the list, shows the loading panel and requests the first page; its reply fills the
 * list and picks a panel through setView2. When the first page comes back full, initViewEvent
 * installs bottom loading, which sends the last row's id as nodeID and appends the next page to
 * the same list. Both reply paths check the shared loads counter, so replies from a superseded
 * load are ignored.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.adapter.GameDetailTherePageAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailTherePage implements View.OnClickListener{
	private Context context;
	private View view;
	private TextView quanbufahaoTV, jihuomaTv, dalibaoTv, xinshoukaTv;
	private BottomRefreshListViewComponent listview;
	private GameDetailTherePageAdapter adapter;
	/**
	 * Rows for the adapter, one map per offer holding the server fields plus gameName; cleared by
	 * each first-page load and appended to by bottom loading.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Filter sent with every request: empty for the first tab, otherwise "2", "3" or "1" for the
	 * second, third and fourth tabs, as set in onClick.
	 */
	private String type = "";
	private String gameId = "";
	/**
	 * Paging cursor: empty asks for the first page, otherwise it holds the id of the last row
	 * already in list.
	 */
	private String nodeID = "";
	/**
	 * A first page with exactly this many rows is taken as a sign that more pages may follow.
	 */
	private int pageSize = 10;
	private View footer;
	private boolean isshuaxinFlog = false;
	private Button chongshiBt;
	private LinearLayout nodataLayout, no_network, data_load;
	private String gameName = "";
	// counts the loads from the first page; a reply to an earlier load (another tab, a retry) is
	// dropped, so only the latest filter fills the list
	private int loads = 0;

	/**
	 * Inflates and wires the views at once, so getView works right after construction; nothing is
	 * requested until initData is called.
	 */
	public GameDetailTherePage(Context context) {
		super();
		this.context = context;
		view = View.inflate(context, R.layout.game_detail3, null);
		initView();
	}

	public View getView() {
		return view;
	}
	private void initView(){
		quanbufahaoTV = (TextView) view.findViewById(R.id.quanbufahaoTv);
		jihuomaTv = (TextView) view.findViewById(R.id.jihuomaTv);
		dalibaoTv = (TextView) view.findViewById(R.id.dalibaoTv);
		xinshoukaTv = (TextView) view.findViewById(R.id.xinshoukaTv);
		listview = (BottomRefreshListViewComponent) view.findViewById(R.id.list);
		chongshiBt = (Button) view.findViewById(R.id.chongshi);
		nodataLayout = (LinearLayout) view.findViewById(R.id.no_data);
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		data_load = (LinearLayout) view.findViewById(R.id.data_load);
		quanbufahaoTV.setOnClickListener(this);
		jihuomaTv.setOnClickListener(this);
		dalibaoTv.setOnClickListener(this);
		xinshoukaTv.setOnClickListener(this);
		chongshiBt.setOnClickListener(this);
		

	}
	/**
	 * gameId and gameName are kept so that the retry button and the tabs can repeat the load with
	 * a new type.
	 */
	public void initData(String gameId, final String gameName){
		this.gameId = gameId;
		this.gameName = gameName;
		list.clear();
		// a fresh load starts from the first page, and the previous list's bottom loading ends
		nodeID = "";
		final int load = ++loads;
		// Dropping the foot-loading listener keeps a bottom scroll from reading the last row of
		// the just-cleared list; initViewEvent installs it again only after a full first page.
		listview.setOnFootLoadingListener(null);
		if (isshuaxinFlog) {
			list.clear();
		} 
		setView2(1);
		new HttpRequest(ServerInterfaceUtils.gameOffer, "gameID="+gameId+
				"&nodeID="+nodeID+
				"&pageSize="+pageSize+
				"&type="+type+
				"&key="+UserInfoModel.singleton().getUserKey(),
				new CallJsonListener() {
			
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("GameDetailTherePage", result);
				if (load != loads) {
					return;
				}
				JSONObject object;
				try {
					object = new JSONObject(result);
					// A status other than "1" shows the no-data panel, while a reply that is not
					// valid JSON or lacks a field lands in the catch and shows the network-error
					// panel.
					if (object.getString("status").equals("1")) {
						setView2(2);
						JSONArray rs = object.getJSONArray("rs");
						for (int i = 0; i < rs.length(); i++) {
							JSONObject note = rs.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", note.getString("id"));
							map.put("name", note.getString("name"));
							map.put("gift_total", note.getString("gift_total"));
							map.put("surplus_total", note.getString("surplus_total"));
							map.put("need_coin", note.getString("need_coin"));
							map.put("isReceive", note.getString("isReceive"));
							map.put("showTime", note.getString("showTime"));
							map.put("status", note.getString("status"));
							map.put("gameName", gameName);
							list.add(map);
						}
						adapter = new GameDetailTherePageAdapter(context, list);
						listview.setAdapter(adapter);
						// With pageSize 10, a first page of 10 rows turns on bottom loading, while
						// a page of 9 rows means no further pages are requested.
						if (list.size() == pageSize) {
							initViewEvent();
						}
					} else {
						setView2(4);
					}

				} catch (JSONException e) {
					setView2(3);
					e.printStackTrace();
				}
			}
		},"post",context).execute();
		
	}
	@Override
	public void onClick(View v) {
		// The retry button reloads with the unchanged type. setView only changes tab backgrounds,
		// so calling it before or after initData makes no difference.
		switch (v.getId()) {
		case R.id.chongshi:
			initData(gameId, gameName);
			break;
		case R.id.quanbufahaoTv:
			setView(1);
			type = "";
			initData(gameId, gameName);
			break;
		case R.id.jihuomaTv:
			type = "2";
			initData(gameId, gameName);
			setView(2);
			break;
		case R.id.dalibaoTv:
			type = "3";
			initData(gameId, gameName);
			setView(3);
			break;
		case R.id.xinshoukaTv:
			type = "1";
			initData(gameId, gameName);
			setView(4);
			break;
		}
		
	}
	/**
	 * Marks tab i (1 quanbufahaoTV, 2 jihuomaTv, 3 dalibaoTv, 4 xinshoukaTv) with dibu_on and sets
	 * the others to dibu_off; any other value changes nothing.
	 */
	private void setView(int i){
		switch (i) {
		case 1:
			quanbufahaoTV.setBackgroundResource(R.drawable.dibu_on);
			jihuomaTv.setBackgroundResource(R.drawable.dibu_off);
			dalibaoTv.setBackgroundResource(R.drawable.dibu_off);
			xinshoukaTv.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 2:
			quanbufahaoTV.setBackgroundResource(R.drawable.dibu_off);
			jihuomaTv.setBackgroundResource(R.drawable.dibu_on);
			dalibaoTv.setBackgroundResource(R.drawable.dibu_off);
			xinshoukaTv.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 3:
			quanbufahaoTV.setBackgroundResource(R.drawable.dibu_off);
			jihuomaTv.setBackgroundResource(R.drawable.dibu_off);
			dalibaoTv.setBackgroundResource(R.drawable.dibu_on);
			xinshoukaTv.setBackgroundResource(R.drawable.dibu_off);
			break;
		case 4:
			quanbufahaoTV.setBackgroundResource(R.drawable.dibu_off);
			jihuomaTv.setBackgroundResource(R.drawable.dibu_off);
			dalibaoTv.setBackgroundResource(R.drawable.dibu_off);
			xinshoukaTv.setBackgroundResource(R.drawable.dibu_on);
			break;
		default:
			break;
		}
	}
	/**
	 * Makes exactly one of the list, loading, network-error and no-data views visible for status 1
	 * to 4; any other value leaves visibility as it is.
	 */
	private void setView2(int status){
		switch (status) {
		case 1://正在加载
			listview.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 2://显示数据
			listview.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 3://显示网络错误
			listview.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 4://显示无数据
			listview.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Runs after each full first page and inflates a new footer each time. The component adds the
	 * footer through addFoot, and each reply removes it.
	 */
	private void initViewEvent(){
		
		final View footer = View.inflate(context, R.layout.top_bottom_refresh_list_footer, null);
		listview.setOnAddFootListener(new BottomRefreshListViewComponent.OnAddFootListener() {
			
			@Override
			public void addFoot() {
				//添加FootView
				listview.addFooterView(footer);
			}
		});
		listview.setOnFootLoadingListener(new BottomRefreshListViewComponent.OnFootLoadingListener() {
			
			@Override
			public void onFootLoading() {
					// The list is non-empty here, because this listener exists only after a full
					// first page. For example, if the tenth row's id is 57, the request carries
					// nodeID=57.
					nodeID = list.get(list.size()-1).get("id");
					// Reads loads without incrementing it, so the page belongs to the current
					// load, and a tab or retry started meanwhile makes this reply stale.
					final int load = loads;
					HttpRequestWithCache request = new HttpRequestWithCache(ServerInterfaceUtils.gameOffer, "gameID="+gameId+
							"&nodeID="+nodeID+
							"&pageSize="+pageSize+
							"&type="+type+
							"&key="+UserInfoModel.singleton().getUserKey(),
							new CallJsonListener() {
						
						@Override
						public void onCallback(String result) {
							LogUtils.logDefaultManager().showLog("GameDetailTherepage", result);
							if (load != loads) {
								// the list was reloaded meanwhile: only this page's footer ends
								listview.onFootLoadingComplete();
								listview.removeFooterView(footer);
								return;
							}
							JSONObject object;
							try {
								object = new JSONObject(result);
								// Each row is appended in server order. Any other status only
								// shows a toast and leaves the listener installed.
								if (object.getString("status").equals("1")) {
									JSONArray rs = object.getJSONArray("rs");
									for (int i = 0; i < rs.length(); i++) {
										JSONObject note = rs.getJSONObject(i);
										Map<String, String> map = new HashMap<String, String>();
										map.put("id", note.getString("id"));
										map.put("name", note.getString("name"));
										map.put("gift_total", note.getString("gift_total"));
										map.put("surplus_total", note.getString("surplus_total"));
										map.put("need_coin", note.getString("need_coin"));
										map.put("isReceive", note.getString("isReceive"));
										map.put("showTime", note.getString("showTime"));
										map.put("status", note.getString("status"));
										map.put("gameName", gameName);
										list.add(map);
									}
									// The adapter shows the grown list in place, keeping the scroll
									// position.
									adapter.notifyDataSetChanged();
								} else {
									//显示已经全部显示
									Toast.makeText(context, "已经显示全部!", Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								listview.onFootLoadingComplete();
								listview.removeFooterView(footer);
								e.printStackTrace();
							}
							// Reached after every reply that is not stale, including the catch
							// path, so the component leaves its loading state and the footer is
							// removed.
							listview.onFootLoadingComplete();
							listview.removeFooterView(footer);
						}
					},"post",context);
					request.execute();
					
				
			}
		});
	}
	
	

}
