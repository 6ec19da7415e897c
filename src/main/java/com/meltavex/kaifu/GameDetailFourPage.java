/*
 * Builds a list page of articles for one game, fetched by POST from the gameRaiders endpoint.
 * initData clears the list, shows the loading panel and fills the list from the reply's rs array,
 * then uses setView to show the content, no-data or no-network panel. If the first reply fills a
 * whole page, initViewEvent wires footer loading. Footer loading asks for the rows after the last
 * loaded id and appends them to the same list. gameId, gameName, nodeID and list are shared by the
 * retry button, the first load and every footer load.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.adapter.GameDetailFourPageAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关咨询
 */
public class GameDetailFourPage{
	
	private BottomRefreshListViewComponent listview;
	
	private GameDetailFourPageAdapter adapter;
	
	//无网络状态
	private LinearLayout no_networkLayout;
	//加载状态
	private LinearLayout data_loadLayout;
	//没有数据的状态
	private LinearLayout noDataLayout;
	//重试按钮
	private Button chongshiBt;
	
	/**
	 * Rows backing the adapter. Each map holds id, title, created, category and the gameName
	 * passed to initData. Footer loads append here, and the last row's id becomes the cursor for
	 * the next request.
	 */
	private List <Map<String,String>>list=new ArrayList<Map<String,String>>();
	
	private View view;
	
	private Context context;
	
	private String gameId;
	
	private String gameName;
	
	/**
	 * Paging cursor sent as nodeID. It starts empty and only onFootLoading sets it, to the id of
	 * the last loaded row; initData sends whatever value it currently holds.
	 */
	private String nodeID="";
	
	/**
	 * Rows asked for per request. It is also the count that decides whether footer loading is
	 * turned on.
	 */
	private int pageSize=10;
	
	
	/**
	 * @param context 上下文对象
	 */
	public GameDetailFourPage(Context context){
		this.context=context;
		view=View.inflate(context, R.layout.game_detail4, null);
		initView();
	}
	
	/**
	 * 返回视图对象
	 * @return
	 */
	public View getView(){
		return view;
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		listview=(BottomRefreshListViewComponent) view.findViewById(R.id.list);
		no_networkLayout=(LinearLayout) view.findViewById(R.id.no_network);
		data_loadLayout=(LinearLayout) view.findViewById(R.id.data_load);
		noDataLayout=(LinearLayout)view.findViewById(R.id.no_data);
		chongshiBt=(Button) view.findViewById(R.id.chongshi);
		// Retry reruns initData with the game id and name that initData stored, so it relies on
		// initData having run once.
		chongshiBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(gameId,gameName);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	public void initData(String gameId, final String gameName) {
		// Clearing first makes a retry replace the rows from an earlier load instead of appending
		// to them.
		list.clear();
		this.gameId=gameId;
		this.gameName=gameName;
		setView(1);
		
		new HttpRequest(ServerInterfaceUtils.gameRaiders, 
				"gameID="+gameId+"&nodeID="+nodeID+"&pageSize="+pageSize, 
				new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("GameDetailFourPage", result);
				try {
					JSONObject json=new JSONObject(result);
					// Only status "1" counts as data. Any other status shows the no-data panel,
					// and a reply that fails to parse (JSONException) shows the no-network panel
					// with the retry button.
					if(json.getString("status").equals("1")){
						setView(2);
						JSONArray rs=json.getJSONArray("rs");
						for(int i=0;i<rs.length();i++){
							JSONObject note=rs.getJSONObject(i);
							Map<String,String> map=new HashMap<String, String>();
							map.put("id", note.getString("id"));
							map.put("title", note.getString("title"));
							map.put("created", note.getString("created"));
							map.put("category", note.getString("category"));
							map.put("gameName", gameName);
							list.add(map);
						}
						adapter=new GameDetailFourPageAdapter(context,list);
						listview.setAdapter(adapter);
						// A full page means more rows may exist. With pageSize 10, a reply of 10
						// rows turns footer loading on, while 7 rows leaves it off.
						if(list.size()==pageSize){
							initViewEvent();
						}
					}else{
						setView(4);
					}
				} catch (JSONException e) {
					setView(3);
					e.printStackTrace();
				}
				
			}
		}, "post", context).execute();
		
	}
	
	/**
	 * 设置界面状态
	 * @param i
	 */
	private void setView(int i) {
		// Shows exactly one of four panels: 1 loading, 2 list, 3 no-network with retry, 4 no-data.
		// Any other value changes nothing.
		switch (i) {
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

	/**
	 * 初始化事件
	 */
	private void initViewEvent(){
		// One footer view is inflated here and reused. The component asks for it to be added
		// through addFoot, and each load-more reply removes it again.
		final View footer=View.inflate(context, R.layout.top_bottom_refresh_list_footer, null);
		//为listview添加底部视图
		listview.setOnAddFootListener(new BottomRefreshListViewComponent.OnAddFootListener() {
			
			@Override
			public void addFoot() {
				listview.addFooterView(footer);
			}
		});
		//底部加载数据
		listview.setOnFootLoadingListener(new BottomRefreshListViewComponent.OnFootLoadingListener() {
			
			@Override
			public void onFootLoading() {
				// Cursor paging: if the last loaded row has id 42, the next request sends
				// nodeID=42. The list is non-empty here because footer loading is only wired after
				// a full first page.
				nodeID=list.get(list.size()-1).get("id");
				new HttpRequest(ServerInterfaceUtils.gameRaiders, 
						"gameID="+gameId+"&nodeID="+nodeID+"&pageSize="+pageSize, 
						new CallJsonListener() {
							
							@Override
							public void onCallback(String result) {
								LogUtils.logDefaultManager().showLog("GameDetailFourPage", result);
								try {
									JSONObject json=new JSONObject(result);
									if(json.getString("status").equals("1")){
										JSONArray rs=json.getJSONArray("rs");
										for(int i=0;i<rs.length();i++){
											JSONObject note=rs.getJSONObject(i);
											Map<String,String> map=new HashMap<String, String>();
											map.put("id", note.getString("id"));
											map.put("title", note.getString("title"));
											map.put("created", note.getString("created"));
											map.put("category", note.getString("category"));
											map.put("gameName", gameName);
											list.add(map);
										}
										// The adapter is rebuilt over the whole grown list, so the
										// view is redrawn from all rows, old and new.
										adapter=new GameDetailFourPageAdapter(context,list);
										listview.setAdapter(adapter);
									}else{
										Toast.makeText(context, "已经显示全部!",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									listview.onFootLoadingComplete();
									listview.removeFooterView(footer);
									e.printStackTrace();
								}
								// Runs after the try block for every reply, whether it brought
								// rows, reached the end or failed to parse. This stops the footer
								// spinner and takes the footer away.
								listview.onFootLoadingComplete();
								listview.removeFooterView(footer);
								
							}
						}, "post", context).execute();
			}
		});
	}

}
