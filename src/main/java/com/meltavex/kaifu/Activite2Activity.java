/*
 * Runs the second step of account activation. It takes the user name, key, token id and phone from
 * the Intent and shows a countdown on getCodeTv. It then sends the entered verification code, with
 * the key and token id, to the activation endpoint. A Timer posts a message every second to the
 * Handler, whose setView updates the countdown; at zero, stopTimer tears the timer down and makes
 * getCodeTv clickable to request a new code. A new code request replaces key and tokenId with the
 * server's values. A successful activation saves the returned key, fills the shared user model,
 * notifies listeners and closes the screen.
 */
package com.meltavex.kaifu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Activite2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * starTimer only builds timer and task when they are null, and a cancelled Timer or TimerTask
	 * cannot be scheduled again, so stopTimer must null both before a countdown can restart.
	 */
	private Timer timer;
	private TimerTask task;
	private Button backBt, seekBt,nextBt;
	private ProgressDialog dialog;
	private Handler handler;
	private String key, tokenId, phone,userName;
	private EditText codeEt;
	private TextView userTv,getCodeTv,errorTv;
	/**
	 * Seconds left in the countdown; it starts at 120 and stopTimer sets it back to 120.
	 */
	private int secondsLeft = 120;
	private UserInfoModel userInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setBaseContentView(R.layout.activite2);
		super.onCreate(savedInstanceState);
		// 将当前Activity加入管理
		ActivityManagerUtils.getInstance().addActivity(this);
		
		// The Handler is created on the main thread, so setView runs on the UI thread even though
		// the Timer fires on its own thread; the message contents are not read.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setView();
			}
		};
		// initView must run before starTimer, which reads and changes getCodeTv.
		initView();
		initData();
		starTimer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread from posting ticks after the screen is gone;
		// after stopTimer the field is already null and this is skipped.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	private void initView(){
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		nextBt = (Button) findViewById(R.id.nextBt);
		userTv = (TextView) findViewById(R.id.userTv);
		getCodeTv = (TextView) findViewById(R.id.getCodeTv);
		errorTv = (TextView) findViewById(R.id.errorTv);
		codeEt = (EditText) findViewById(R.id.codeEt);
		backBt.setOnClickListener(Activite2Activity.this);
		seekBt.setOnClickListener(Activite2Activity.this);
		nextBt.setOnClickListener(Activite2Activity.this);
		errorTv.setVisibility(View.GONE);
	}
	
	private void initData(){
		userName = getIntent().getStringExtra("user");
		userTv.setText("账号:"+userName);
		// The key is URL-encoded once here because it is pasted as is into the form body of each
		// request.
		key=URLEncoder.encode(getIntent().getStringExtra("key"));
		tokenId=getIntent().getStringExtra("tokenId");
		phone = getIntent().getStringExtra("phone");
		
	}
	
	private void starTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
		}
		if (getCodeTv != null & task != null) {
			// First tick after one second, then one tick per second.
			timer.schedule(task, 1000, 1000);
		}
		// Without a listener, getCodeTv cannot request another code while the countdown runs;
		// stopTimer attaches the listener again.
		getCodeTv.setOnClickListener(null);
	}

	/**
	 * Cancels and nulls the timer and task so the next starTimer builds fresh ones, then leaves
	 * getCodeTv showing "重新发送" and clickable.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
		getCodeTv.setText("(120秒)");
		secondsLeft=120;
		getCodeTv.setText("重新发送");
		getCodeTv.setOnClickListener(Activite2Activity.this);
	}

	/**
	 * Runs once per tick. The first tick shows "(119秒)", and after 120 ticks secondsLeft is 0. The 121st
	 * tick, about 121 s in, stops the timer.
	 */
	private void setView() {
		if(secondsLeft!=0){
			secondsLeft--;
			getCodeTv.setText("("+secondsLeft+"秒)");
		}else{
			stopTimer();
		}
	}
	
	 @Override
	 public void onClick(View v) {
	  switch (v.getId()) {
		  case R.id.backBt:
		   finish();
		   break;
		  case R.id.seekBt:
		   Intent seek_intent=new Intent(this, SeekActivity.class);
		   startActivity(seek_intent);
		   break;
		  case R.id.nextBt:
				// The code goes into the body as typed, next to the key already encoded in
				// initData.
				String codesString =codeEt.getText().toString();
			    dialog=new ProgressDialog(Activite2Activity.this);
			    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    dialog.setCancelable(true);
			    dialog.setIndeterminate(false);
			    dialog.setMessage("正在激活，请稍候...");
			    dialog.show();
			   HttpRequest request=new HttpRequest(ServerInterfaceUtils.Activite,"key="+key+"&tokenID="+tokenId+"&verify="+codesString,new CallJsonListener(){

				@Override
				public void onCallback(String result) {
					dialog.dismiss();
					// "timeout" is not JSON, so after this toast the parse below throws and the
					// catch only prints the trace.
					if (result.equals("timeout")) {
						Toast.makeText(Activite2Activity.this, "连接超时",
						Toast.LENGTH_SHORT).show();
					}
					LogUtils.logDefaultManager().showLog("Activity2Activity", result);
					try {
						if(result!=null){
							JSONObject json=new JSONObject(result);
							String status=json.getString("status");
							// Only status "1" is success; any other value shows "激活失败". A missing
							// field throws JSONException, and the user sees only the dialog close.
							if(status.equals("1")){
								JSONObject rs = json.getJSONObject("rs");
								String userKey = rs.getString("key");
								// The returned key is stored under "user_key" in the private
								// "login" preferences; commit writes it before the model is
								// updated.
								SharedPreferences spf = getSharedPreferences("login",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = spf.edit();
								editor.putString("user_key", rs.getString("key"));
								editor.commit();
								// 修改用户信息
								userInfo = UserInfoModel.singleton();
								userInfo.setUserKey(userKey);
								userInfo.setLogin(true);
								// Money is stored with the "金币:" prefix already attached, so
								// readers get display text, not a number.
								userInfo.setMoney("金币:" + rs.getString("coin"));
								userInfo.setHeadImageUrl(rs.getString("avatar"));
								userInfo.setNickName(userName);
								userInfo.setGetMoneyTotal(rs
										.getString("registrationCoin"));
								userInfo.setSaveTotal(rs.getString("gameCount"));
								userInfo.setPackTotal(rs.getString("giftCount"));
								// isRegistration "1" maps to true and any other string to false.
								if (rs.getString("isRegistration").equals("1")) {
									userInfo.setRegisteration(true);
								} else {
									userInfo.setRegisteration(false);
								}
								new AddCoinUtils(Activite2Activity.this).addCoinHtttp(ServerInterfaceUtils.coinReg);
								Toast.makeText(Activite2Activity.this, "激活成功", Toast.LENGTH_SHORT).show();
								Toast.makeText(Activite2Activity.this, "登录成功", Toast.LENGTH_SHORT).show();
								// 修改用户信息后，通知所有观察者页面
					            AppController.singleton().notifyBaseActivityDataChanged();
								Activite2Activity.this.finish();
							}else{
								Toast.makeText(Activite2Activity.this, "激活失败", Toast.LENGTH_SHORT).show();
								
							}
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  }
			   },"post",this);
			   request.execute();
			   break;
		  
		  // getCodeTv gets a click listener only from stopTimer, so this case runs only after a
		  // countdown has ended.
		  case R.id.getCodeTv:
			  // The countdown restarts before the server answers; a status other than "1" stops it
			  // again and shows the server's msg.
			  starTimer();
			  HttpRequest requests=new HttpRequest(ServerInterfaceUtils.GetCode,"key="+key+"&phone="+phone,new CallJsonListener(){

					@Override
					public void onCallback(String result) {
						LogUtils.logDefaultManager().showLog("Activity2Activity", result);
						try{
							JSONObject json=new JSONObject(result);
							String status=json.getString("status");
							if(status.equals("1")){
								JSONObject rs=json.getJSONObject("rs");
								// The new key and tokenID replace the ones from the Intent; the
								// key is encoded as in initData, so the next activation body can
								// use it directly.
								key=URLEncoder.encode(rs.getString("key"));
								tokenId=rs.getString("tokenID");
							}else{
								stopTimer();
								Toast.makeText(Activite2Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						e.printStackTrace();
					    }
					}
			  },"post",this);
		  requests.execute();  
		  break;
		  
	  }
	 }
}
