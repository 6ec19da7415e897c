/*
 * Runs the first activation step. It shows the user name from the Intent, takes a phone number and
 * posts the key and phone to the token endpoint. On success it passes the user, phone and returned
 * key and token id to Activite2Activity and closes itself; on status "0" it shows the server
 * message in errorTv.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiviteActivity extends Activity implements View.OnClickListener{

	private Button backBt,seekBt,nextBt;
	private EditText phoneEt;
	private TextView errorTv,userTv;
	private ProgressDialog dialog;
	private String user,key;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activite);
		super.onCreate(savedInstanceState);
		// 将当前Activity加入管理
		ActivityManagerUtils.getInstance().addActivity(this);
		initView();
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
	
	private void initView(){
		backBt=(Button)findViewById(R.id.backBt);
		seekBt=(Button)findViewById(R.id.seekBt);
		nextBt=(Button)findViewById(R.id.nextBt);
		phoneEt=(EditText)findViewById(R.id.phoneEt);
		errorTv=(TextView)findViewById(R.id.errorTv);
		userTv= (TextView)findViewById(R.id.userTv);
		// The user and key come from the Intent extras "user" and "key"; the key is URL-encoded
		// because it is pasted into the request body.
		user=getIntent().getStringExtra("user").toString();
	    key=URLEncoder.encode(getIntent().getStringExtra("key"));
		userTv.setText(user);
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		nextBt.setOnClickListener(this);
		errorTv.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			ActiviteActivity.this.finish();
			break;
		case R.id.seekBt:
			 Intent seek_intent=new Intent(this, SeekActivity.class);
			 ActiviteActivity.this.startActivity(seek_intent);
			break;
		case R.id.nextBt:
			  // The user name is read back from userTv, which initView filled from the Intent
			  // extra.
			  String userString=userTv.getText().toString();  
			  String phoneString = phoneEt.getText().toString();
			  // Spaces are stripped only for these checks, so input made only of spaces counts as
			  // empty; the phone is still sent as typed.
			  if(userString.replace(" ", "").equals("")){
				  Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			  }else if(phoneString.replace(" ", "").equals("")){
				  Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			  }else{
				    dialog=new ProgressDialog(ActiviteActivity.this);
				    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				    dialog.setCancelable(true);
				    dialog.setIndeterminate(false);
				    dialog.setMessage("正在处理，请稍候...");
				    dialog.show();
				    
				 HttpRequest httpRequest=new HttpRequest(ServerInterfaceUtils.Get_token,"key="+key+"&phone="+phoneString,new CallJsonListener(){

					@Override
					public void onCallback(String result) {
						dialog.dismiss();
						// "timeout" is not JSON, so after this toast the parse throws and the
						// catch only prints the trace.
						if (result.equals("timeout")) {
							Toast.makeText(ActiviteActivity.this, "连接超时",
							Toast.LENGTH_SHORT).show();
						}
						LogUtils.logDefaultManager().showLog("ActivityActivity", result);
						try {
							JSONObject json=new JSONObject(result);
							String status=json.getString("status");
							// Only "0" is failure; every other status takes the success path and
							// reads rs.key and rs.tokenID.
							if(status.equals("0")){
								errorTv.setVisibility(View.VISIBLE);
								String msg=json.getString("msg");
								errorTv.setText(msg);
							}else{
								Intent activite2_intent=new Intent(ActiviteActivity.this,Activite2Activity.class);
								JSONObject rs=json.getJSONObject("rs");
								// The returned key is passed on unencoded because
								// Activite2Activity encodes it in initData; this local hides the
								// field of the same name.
								String key=rs.getString("key");
								String tokenId=rs.getString("tokenID");
								activite2_intent.putExtra("user", user);
								activite2_intent.putExtra("phone", phoneString);
								activite2_intent.putExtra("tokenId", tokenId);
								activite2_intent.putExtra("key", key);	
								ActiviteActivity.this.startActivity(activite2_intent);
								// Finishing after the next screen starts means going back from
								// step two does not return here.
								ActiviteActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					    
					}
					 
				 },"post",this);
				 httpRequest.execute(); 
			  }
			
			break;
		default:
			break;
		}
		
	}

}
