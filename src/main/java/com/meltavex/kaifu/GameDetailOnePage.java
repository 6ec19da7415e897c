/*
 * Shows the server-opening reminders for one game, along with collect, download and share buttons.
 * initData stores the DownInfoModel, updates the download button through onComplete, then POSTs to
 * gameServer with page and pageSize. It builds one RemindModel per rs entry, copying the game id,
 * name and logo from the model. A full first page turns on footer loading, which moves page
 * forward and appends the next batch. collect posts to gameAttention for a logged-in user and
 * updates the shared UserInfoModel counters. downInfoModel, page and list are shared by these
 * paths, so initData must run before any button is used.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.adapter.GameDetailOnePageAdapter;
import com.meltavex.component.BottomRefreshListViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.listener.GameDetailLoadDataComplete;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.RemindModel;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.AnimationUtils;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关提醒
 */
public class GameDetailOnePage implements View.OnClickListener,GameDetailLoadDataComplete{
	
	private BottomRefreshListViewComponent listview;
	
	private Context context;
	
	private View view;
	
	private Button collectBt,dowlodBt,shareBt,chongshiBt;
	//正文的布局
	private LinearLayout neirongLayout;
	//没有数据的布局
	private LinearLayout nodataLayout;
	//重试的刷新界面
	private LinearLayout no_network;
	//等待的刷新界面
	private LinearLayout data_load;
	//收藏动画的效果
	private LinearLayout souchangDonghua;
	
	private DownInfoModel downInfoModel;
	
	/**
	 * Reminder rows shown by the adapter. initData clears them and each footer load appends to
	 * them.
	 */
	private List <RemindModel> list=new ArrayList<RemindModel>();
	
	/**
	 * Page number sent to the server, starting at 1. Footer loads add one before asking, and a
	 * failed parse takes it back.
	 */
	private int page=1;
	
	private int pageSize=10;
	
	/**
	 * 构造方法,初始化视图和布局
	 * @param context 上下文对象
	 */
	public GameDetailOnePage(Context context){
		this.context=context;
		view=View.inflate(context, R.layout.game_detail1, null);
		initView();
	}
	
	/**
	 * 返回布局视图
	 * @return 布局视图
	 */
	public View getView(){
		return view;
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		collectBt=(Button) view.findViewById(R.id.collectBt);
		// The five-character text "image" is fully covered by the ImageSpan (0 to 5), so the
		// button shows the collect icon instead of the word. The drawable's bounds are set to its
		// intrinsic size because an ImageSpan draws within those bounds.
		SpannableString spannableString=new SpannableString("image");
		Drawable d=context.getResources().getDrawable(R.drawable.collectlogo);
		d.setBounds(0,0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
		ImageSpan imageSpan=new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
		spannableString.setSpan(imageSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		collectBt.setText(spannableString);
		
		dowlodBt=(Button) view.findViewById(R.id.dowlodBt);
		
		shareBt=(Button) view.findViewById(R.id.shareBt);
		SpannableString spannableString1=new SpannableString("image");
		Drawable d1=context.getResources().getDrawable(R.drawable.share_logo);
		d1.setBounds(0,0, d1.getIntrinsicWidth(),d1.getIntrinsicHeight());
		ImageSpan imageSpan1=new ImageSpan(d1,ImageSpan.ALIGN_BASELINE);
		spannableString1.setSpan(imageSpan1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareBt.setText(spannableString1);
		
		listview=(BottomRefreshListViewComponent) view.findViewById(R.id.list);
		chongshiBt=(Button) view.findViewById(R.id.chongshi);
		neirongLayout=(LinearLayout) view.findViewById(R.id.neirongLayout);
		nodataLayout=(LinearLayout) view.findViewById(R.id.no_data);
		no_network=(LinearLayout) view.findViewById(R.id.no_network);
		data_load=(LinearLayout) view.findViewById(R.id.data_load);
		souchangDonghua=(LinearLayout) view.findViewById(R.id.donghuaLayout);
		
		collectBt.setOnClickListener(this);
		dowlodBt.setOnClickListener(this);
		shareBt.setOnClickListener(this);
		chongshiBt.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 * @param downmodel
	 */
	public void initData(final DownInfoModel downmodel) {
		list.clear();
		// downInfoModel must be set before onComplete, which reads its download URL.
		downInfoModel=downmodel;
		this.onComplete();
		setView(1);
		new HttpRequest(ServerInterfaceUtils.gameServer, 
				 "gameID="+downmodel.getGameId()+"&page="+page+"&pageSize="+pageSize, 
				new CallJsonListener() {
					@Override
					public void onCallback(String result) {
						LogUtils.logDefaultManager().showLog("GameDetailOnePage", result);
						try {
							JSONObject json=new JSONObject(result);
							// Status "1" fills the list and shows the content panel. Any other
							// status shows the no-data panel, and a parse failure shows the
							// no-network panel with retry.
							if("1".equals(json.getString("status"))){
								setView(2);
								JSONArray rs=json.getJSONArray("rs");
								for(int i=0;i<rs.length();i++){
									RemindModel model=new RemindModel();
									JSONObject note=rs.getJSONObject(i);
									String serverName=note.getString("serverName");
									String showTime=note.getString("showTime");
									model.setGameId(downmodel.getGameId());
									model.setGameName(downmodel.getGameName());
									model.setLogourl(downmodel.getLogoUrl());
									model.setRemindTime(showTime);
									model.setGanmeServer(serverName);
									list.add(model);
								}
								listview.setAdapter(new GameDetailOnePageAdapter(context,list));
							}else{
								setView(4);
							}
						} catch (JSONException e) {
							setView(3);
							e.printStackTrace();
						}
						// This check runs after the try block whatever the outcome. A full page
						// (10 of 10) turns footer loading on; fewer rows leave it off.
						if(list.size()==pageSize){
							initViewEvent();
						}
					}
				}, "post",context).execute();
	}

	@Override
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//点击收藏的事件
		case R.id.collectBt:
			collect();
			break;
		//点击下载的事件
		case R.id.dowlodBt:
			new DownloadUtil(context, downInfoModel).initDownload(new DownLoadInfoCallBack() {
				
				@Override
				public void errorCallBack(int flag) {
					// Flags 1, 3 and 4 only show a toast. Flags 2 (already downloading) and 6
					// (started) also open DownManageActivity. Any other flag does nothing.
					switch (flag) {
					//SD卡已满
					case 1:
						Toast.makeText(context, "SD卡已满", Toast.LENGTH_SHORT).show();
						break;
					//已经在下载的状态
					case 2:
						Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
						Intent down_intent1=new Intent(context, DownManageActivity.class);
						context.startActivity(down_intent1);
						break;
						// 没有SD卡
					case 3:
						Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
						break;
						// 没有下载地址
					case 4:
						Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
						break;
						// 开始下载的状态
					case 6:
						Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
						Intent down_intent=new Intent(context,DownManageActivity.class);
						context.startActivity(down_intent);
						break;
					}
				}
				
				@Override
				public void downloadSizeCallBack(int totalSize, int size) {
					
				}
			});
			break;
		//点击分享的事件
		case R.id.shareBt:
			Intent share_intent=new Intent(context,FenxiangActivity.class);
			String gamejianjie=downInfoModel.getGameJianjie();
			// Long intros are cut for the share text. A 55-character intro becomes its first 40
			// characters plus "...", 43 in all, while 40 characters or fewer are kept whole.
			if(gamejianjie.length()>40){
				gamejianjie=gamejianjie.substring(0, 40)+"...";
			}
			share_intent.putExtra("content", "#我正在乐游网# 玩【"+downInfoModel.getGameName()+"】:"+gamejianjie+"快来一起玩吧！http://app.gameshare.example/"+downInfoModel.getGameWapUrl()+".html【#乐游网#-玩新服领礼包】");
			context.startActivity(share_intent);
			break;
		//点击重试的事件
		case R.id.chongshi:
			// Retry reuses the model stored by the previous initData call.
			initData(downInfoModel);
			break;
		}
	}
	
	/**
	 * 设置界面的状态
	 * @param i
	 */
	private void setView(int i){
		// Shows exactly one of four panels: 1 loading, 2 content, 3 no-network with retry, 4
		// no-data. Any other value changes nothing.
		switch (i) {
		case 1:
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 2:
			neirongLayout.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 3:
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 4:
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * 初始化事件
	 */
	private void initViewEvent() {
		// One footer view is inflated and shared. addFoot attaches it, and every load-more reply
		// removes it.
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
			//底部加载数据的时候调用该方法
			
			@Override
			public void onFootLoading() {
				page+=1;
				new HttpRequest(ServerInterfaceUtils.gameServer, 
						 "gameID="+downInfoModel.getGameId()+"&page="+page+"&pageSize="+pageSize, 
						new CallJsonListener() {
							@Override
							public void onCallback(String result) {
								try {
									JSONObject json=new JSONObject(result);
									if("1".equals(json.getString("status"))){
										JSONArray rs=json.getJSONArray("rs");
										for(int i=0;i<rs.length();i++){
											RemindModel model=new RemindModel();
											JSONObject note=rs.getJSONObject(i);
											String serverName=note.getString("serverName");
											String showTime=note.getString("showTime");
											model.setGameId(downInfoModel.getGameId());
											model.setGameName(downInfoModel.getGameName());
											model.setLogourl(downInfoModel.getLogoUrl());
											model.setRemindTime(showTime);
											model.setGanmeServer(serverName);
											list.add(model);
										}
										// The adapter is rebuilt over the whole list, then the
										// view scrolls near the bottom. With 20 rows, the
										// selection goes to position 18.
										listview.setAdapter(new GameDetailOnePageAdapter(context,list));
										listview.setSelection(list.size()-2);
									}else{
										Toast.makeText(context, "已经显示全部",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									Toast.makeText(context, "数据加载失败!",
											Toast.LENGTH_SHORT).show();
									// the failed page is asked for again at the next load
									page-=1;
									listview.onFootLoadingComplete();
									listview.removeFooterView(footer);
									e.printStackTrace();
								}
								// After every reply, the footer spinner is stopped and the footer
								// removed, so the footer does not stay on screen once the reply
								// has arrived.
								listview.onFootLoadingComplete();
								listview.removeFooterView(footer);
							}
						}, "post",context).execute();
			}
		});
	}
	
	/**
	 * 收藏游戏
	 */
	private void collect(){
		// Collecting needs a logged-in user. Otherwise a toast asks the user to log in and
		// LoginActivity is opened.
		if(UserInfoModel.singleton().isLogin()){
			new HttpRequest(ServerInterfaceUtils.gameAttention, 
					 "gameID="+downInfoModel.getGameId()+"&key="+UserInfoModel.singleton().getUserKey()+"&operate=add", 
					new CallJsonListener() {
						@Override
						public void onCallback(String result) {
							LogUtils.logDefaultManager().showLog("GameDetailOnePage", result);
							try {
								JSONObject json=new JSONObject(result);
								if("1".equals(json.getString("status"))){
									Toast.makeText(context, json.getString("msg"),
											Toast.LENGTH_SHORT).show();
									// saveTotal is stored as text, so it is parsed, increased by
									// one and stored back as text: "4" becomes "5".
									int saveTotal=Integer.parseInt(UserInfoModel.singleton().getSaveTotal());
									UserInfoModel.singleton().setSaveTotal((saveTotal+1)+"");
									UserInfoModel.singleton().setSouchangflog(true);
									// The updated UserInfoModel state is passed on through
									// AppController so that other screens can react to it.
									AppController.singleton().notifyBaseActivityDataChanged();
									//开始执行收藏的动画
									new AnimationUtils(context,souchangDonghua).setAnimations();
									//收藏增加铜板
									
									new AddCoinUtils(context).addCoinday("shoucang");
									
									UserInfoModel.singleton().setRightBut(true);
									AppController.singleton().rightButCallBack();
									
									
								}else{
									Toast.makeText(context, json.getString("msg"),
											Toast.LENGTH_SHORT).show();
									// A status other than "1" shows the server's msg and opens
									// CollectActivity.
									Intent collect_intent=new Intent(context, CollectActivity.class);
									context.startActivity(collect_intent);
								}
							} catch (JSONException e) {
								Toast.makeText(context, "数据加载失败!",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}, "post",context).execute();
		}else{
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent login_intent=new Intent(context, LoginActivity.class);
			context.startActivity(login_intent);
		}
		
	}

	@Override
	public void onComplete() {
		// A null download URL leaves the button as it is. A URL of "#", or any URL not ending in
		// .apk (for example one ending in .html), switches the button to the no-download look.
		if(downInfoModel.getDownUrl()!=null){
			if("#".equals(downInfoModel.getDownUrl())||!downInfoModel.getDownUrl().endsWith(".apk")){
				dowlodBt.setBackgroundResource(R.drawable.no_down);
				dowlodBt.setText("暂无下载");
			}
		}
	}

}
