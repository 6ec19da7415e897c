/*
 * Plays a short coin animation showing "+coin" from the intent extra, adds that amount to the
 * user's running total and then closes itself. onCreate parses the coin value, adds it to
 * UserInfoModel's total and notifies AppController. setView then starts a thread that posts
 * messages 1 to 7 at set intervals to a main-thread handler. The handler swaps the frame image for
 * each message, and message 7 finishes the activity.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.model.UserInfoModel;

public class CoinFeiFei extends Activity{

	private int screenWidth;
	private int screenHeight;
	private Handler handler;
	private ImageView Iv;
	private LinearLayout coin_feifei;
	private TextView tv,tv4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coin_feifei2);
		DisplayMetrics metrics =  new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;
		
	    coin_feifei = (LinearLayout) findViewById(R.id.coin_feifei);
	    tv = (TextView) findViewById(R.id.coin);
	    tv4 = (TextView) findViewById(R.id.coin4);
		Iv = (ImageView) findViewById(R.id.coinIv);
		// The text is shown as is in both text views, even when it isn't a number.
		String coin = getIntent().getStringExtra("coin");
		tv.setText("+"+coin);
		tv4.setText("+"+coin);
		//增加金币数
		try {
			// Example: extra "5" with a stored total of "20" stores "25". If either string isn't
			// an integer, the exception is caught, the total stays unchanged and the animation
			// still plays.
			int c=Integer.parseInt(coin);
			int c1=Integer.parseInt(UserInfoModel.singleton().getGetMoneyTotal());
			int sum=c+c1;
			UserInfoModel.singleton().setGetMoneyTotal(sum+"");
			// Sent only after the total is stored, so whatever AppController notifies sees the new
			// value.
			AppController.singleton().notifyBaseActivityDataChanged();
		} catch (Exception e) {
			  e.printStackTrace();
		}
		setView();
	}
	
	private void setView() {
		// Created on the main thread during onCreate, so frame changes run on the UI thread while
		// the thread below only sleeps and posts.
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Iv.setBackgroundResource(R.drawable.coin1);
					break;
					
				case 2:
					Iv.setBackgroundResource(R.drawable.coin2);
					break;
					
				case 3:
					Iv.setBackgroundResource(R.drawable.coin3);
					break;
				case 4:
					Iv.setBackgroundResource(R.drawable.coin4);
					// tv becomes visible at frame 4 and stays visible, since no later case hides
					// it. tv4's visibility is left as the layout sets it.
					tv.setVisibility(View.VISIBLE);
					break;
				case 5:
					Iv.setBackgroundResource(R.drawable.coin5);
					tv.setVisibility(View.VISIBLE);
					break;
				case 6:
					Iv.setBackgroundResource(R.drawable.coin6);
					break;
					
				case 7:
					finish();
					break;

				default:
					break;
				}
			}
		};
		
		// Timeline: frames 1 to 5 at 0, 100, 200, 300 and 500 ms, frame 6 at 1500 ms, and finish
		// at 1600 ms.
		new Thread(){
			public void run() {
				try {
					handler.sendEmptyMessage(1);
					sleep(100);
					handler.sendEmptyMessage(2);
					sleep(100);
					handler.sendEmptyMessage(3);
					sleep(100);
					handler.sendEmptyMessage(4);
					sleep(200);
					handler.sendEmptyMessage(5);
					sleep(1000);
					handler.sendEmptyMessage(6);
					sleep(100);
					handler.sendEmptyMessage(7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	
	/**
	 * Fades the view from fully opaque to transparent over 3 s with accelerating speed, keeps it
	 * transparent afterwards and finishes the activity when the fade ends.
	 */
	private void setAnimation(View v) {
		Animation ap = new AlphaAnimation(1, 0);
		ap.setDuration(3000);
		ap.setFillAfter(true);
		ap.setInterpolator(new AccelerateInterpolator());
		v.startAnimation(ap);
		ap.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

}
