/*
 * Shows the user's collected games fetched from the server and switches among four panels:
 * loading, list, network error and empty. If it is started with extra "shouchang" set to 1, it
 * first logs in again with the username and password saved in the "login" preferences. That login
 * refreshes UserInfoModel and then loads the list. Otherwise it loads the list straight away with
 * the key already held in UserInfoModel. On the login path, Back opens IndexActivity before
 * closing instead of just closing.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltavex.adapter.CollectAdapter;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends Activity{
	private Button seekBt,backBt;
	private ListView listView;
	/**
	 * One map per game, with string keys id, name, vote, starts, playerModeName, styleName,
	 * themeName, battleModeName and pic. This code only ever appends to it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
    private LinearLayout no_networkLayout,data_loadLayout,nodataLayout;
    private Button chongshiBt;
    private SharedPreferences spf;
    /**
     * Public static and replaced on each onCreate. Its handleMessage ignores every message.
     */
    public static Handler handler;
    /**
     * 1 when started with "shouchang" = 1, otherwise 0. It chooses both the startup path and what
     * Back does.
     */
    private int folg_intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		ActivityManagerUtils.getInstance().addActivity(this);//添加到ActivityManager管理类
		initView();
		folg_intent = getIntent().getIntExtra("shouchang", 0);
		if (folg_intent==1) {
			login();
		}else {
			initData();
		}
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//统计应用启动数据
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		//统计应用启动数据
		MobclickAgent.onPause(this);
	}
		
	private void initView() {
		seekBt = (Button) findViewById(R.id.seekBt);
		backBt = (Button) findViewById(R.id.backBt);
		listView = (ListView) findViewById(R.id.list);
		no_networkLayout = (LinearLayout) findViewById(R.id.no_network);
		data_loadLayout = (LinearLayout) findViewById(R.id.data_load);
		chongshiBt = (Button) findViewById(R.id.chongshi);
		nodataLayout = (LinearLayout) findViewById(R.id.no_data);
		seekBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CollectActivity.this,SeekActivity.class);
				startActivity(intent);
			}
		});
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the login path, Back opens IndexActivity and then finishes. Otherwise it only
				// finishes.
				if (folg_intent==1) {
					Intent index_intent=new Intent(CollectActivity.this,IndexActivity.class);
					startActivity(index_intent);
					finish();
				}else {
					finish();
				}
			}
		});
	}
	
	private void initData() {
		// The loading panel stays up until the callback picks the list, empty or error panel.
		setView(1);
		new HttpRequest(ServerInterfaceUtils.gameMygame, "key="+UserInfoModel.singleton().getUserKey(),new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("CollectActivity", result);
				try {
					JSONObject json = new JSONObject(result);
					// Status is compared as a String. Only a JSON string "0" (empty panel) or "1"
					// (list) picks a panel, and any other value leaves the loading panel showing.
					if ("0".equals(json.get("status"))) {
						setView(4);
					}
					if ("1".equals(json.get("status"))) {
						JSONArray rs = json.getJSONArray("rs");
						// A missing field throws JSONException, which switches to the error panel
						// even if earlier rows were already added to list.
						for (int i = 0; i < rs.length(); i++) {
							JSONObject note = rs.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", note.getString("id"));
							map.put("name", note.getString("name"));
							map.put("vote", note.getString("vote"));
							map.put("starts", note.getString("starts"));
							map.put("playerModeName", note.getString("playerModeName"));
							map.put("styleName", note.getString("styleName"));
							map.put("themeName", note.getString("themeName"));
							map.put("battleModeName", note.getString("battleModeName"));
							map.put("pic", note.getString("pic"));
							list.add(map);
						}
						listView.setAdapter(new CollectAdapter(CollectActivity.this, list));
						setView(2);
					}
				} catch (JSONException e) {
					setView(3);
					e.printStackTrace();
				}
			}
		},"post",this).execute();
	}
	
	/**
	 * 1 = loading, 2 = list, 3 = network error, 4 = no data. Each case makes exactly one of the
	 * four views visible, and any other value changes nothing.
	 */
	private void setView(int i) {
		switch (i) {
		case 1:
			listView.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			break;
			
		case 2:
			listView.setVisibility(View.VISIBLE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
			
		case 3:
			listView.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.VISIBLE);
			data_loadLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 4:
			listView.setVisibility(View.GONE);
			no_networkLayout.setVisibility(View.GONE);
			data_loadLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void login() {
		final UserInfoModel userInfo = UserInfoModel.singleton();
		spf = this.getSharedPreferences("login", MODE_PRIVATE);
		final String username=spf.getString("user_name", "");
		final String password=spf.getString("password", "");
		// Sends the saved credentials URL-encoded as form fields. If nothing was saved, both
		// default to empty strings and are still sent.
		new HttpRequest(ServerInterfaceUtils.Login_Url, "uname="+URLEncoder.encode(username)+"&pwd="+URLEncoder.encode(password), new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				// A null result changes no panel.
				if (result!=null) {
					try {
						JSONObject json = new JSONObject(result);
						int status=Integer.parseInt(json.getString("status"));
						SharedPreferences spf=getSharedPreferences("login", MODE_PRIVATE);
						SharedPreferences.Editor editor=spf.edit();
						// The credentials are written back unchanged before the status is checked,
						// so every status keeps them saved.
						editor.putString("user_name", username);
						editor.putString("password", password);
						editor.commit();
						// 登录失败时显示加载失败，成功时 initData 再换成加载中
						setView(3);
						switch (status) {
						case 3:
							break;
							
						case 0:
							break;
							
						// Only status 1 stores the new key and fills UserInfoModel from rs. It
						// then notifies AppController and calls initData, which replaces the error
						// panel with the loading panel. Statuses 0, 2, 3 and any others leave the
						// error panel showing.
						case 1:
							JSONObject rs = json.getJSONObject("rs");
							editor.putString("user_key", rs.getString("key"));
							editor.commit();
							userInfo.setLogin(true);
							// Money is stored with a "金币:" prefix, while registrationCoin goes
							// into the money total as a bare number string, which CoinFeiFei later
							// parses as an int.
							userInfo.setMoney("金币:"+rs.getString("coin"));
							userInfo.setHeadImageUrl(rs.getString("avatar"));
							userInfo.setNickName(username);
							userInfo.setUserKey(rs.getString("key"));
							userInfo.setGetMoneyTotal(rs.getString("registrationCoin"));
							userInfo.setSaveTotal(rs.getString("gameCount"));
							userInfo.setPackTotal(rs.getString("giftCount"));
							// Only the string "1" marks the user as registered. Any other value
							// sets it to false.
							if (rs.getString("isRegistration").equals("1")) {
								userInfo.setRegisteration(true);
							}else {
								userInfo.setRegisteration(false);
							}
							
							AppController.singleton().notifyBaseActivityDataChanged();
							initData();
							break;
							
						case 2:
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						setView(3);
						e.printStackTrace();
					}
				}
			}
		},"post",this).execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (folg_intent==1) {
				Intent index_intent=new Intent(CollectActivity.this,IndexActivity.class);
				startActivity(index_intent);
				finish();
			}else {
				finish();
			}
		}
		return false;
	}

}
