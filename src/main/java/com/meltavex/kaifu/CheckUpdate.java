/*
 * Shows an update prompt whose version text, description and download URL come from intent extras.
 * If the user confirms, it posts a progress notification, downloads the APK on a background thread
 * and closes the prompt. A Timer on the download thread sends message 1 to the main-thread handler
 * once per second. The handler then works out the percent and size from the shared volatile
 * counters and refreshes notification 1991, while message 0 stops the timer and removes the
 * notification. setnotification must run before upDateApk because handler case 1 writes into
 * notification and nocationM. When the stream ends, the file is handed to the installer only if
 * its package name and signatures match the running app.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.utils.DirUtils;
import com.meltavex.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class CheckUpdate extends Activity{
	private String version;
	private String content;
	private String address;
	private Timer timer;
	private TimerTask task;
	/**
	 * Bytes written so far. Only the download thread adds to it, and the handler reads it on each
	 * tick, so it is volatile to keep the main thread seeing fresh values.
	 */
	private volatile int wanchengdu;
	/**
	 * Server-reported content length. It is the denominator for the percent and the source of the
	 * size text.
	 */
	private volatile int length;
	private Notification notification;
	private NotificationManager nocationM;
	private Button updateBt,noBt;
	private TextView textTv,versionTv;
	/**
	 * The download loop keeps reading only while this is true, and upDateApk sets it to true
	 * before each start. If it turns false during a download, the loop ends, message 0 is sent and
	 * nothing is installed.
	 */
	public static boolean flog=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);            //去除标题栏
		setContentView(R.layout.check);  
		// Any of the three extras that is missing comes back as null and is passed on as is.
		version = getIntent().getStringExtra("version");
        content = getIntent().getStringExtra("content");
		address = getIntent().getStringExtra("address");
        initView();
	}
	
	private void initView() {
		updateBt = (Button) findViewById(R.id.updateBt);
		noBt = (Button) findViewById(R.id.noBt);
		textTv = (TextView) findViewById(R.id.textTv);
		versionTv = (TextView) findViewById(R.id.versionTv);
		versionTv.setText(version);
		textTv.setText(content);
		updateBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(CheckUpdate.this,"更新进行中，请等待...",Toast.LENGTH_SHORT).show();
			    // The notification has to exist before the timer starts, because its first tick
			    // runs at delay 0 and updates this notification's views. These starting texts show
			    // only until that tick replaces them.
			    setnotification(version,"1％", "4.8Mb");
			    upDateApk(address);
				// The activity closes at once, but the download thread, the timer and the handler
				// keep running and still use this activity for the notification and the install.
				finish();
			}
		});
		noBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void webDownApk(String urlPath) {// 交给浏览器去处理，意思就是直接上网址了
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		startActivity(intent);
		finish();
	}
	
	private void upDateApk(final String urlPath){
		// Target directory. The file is always named kaifu.apk inside it, so each download
		// overwrites the last one.
		final String path = DirUtils.DirDefaultManager().getSdcardPath()+"/meltavex/download/";
		timer = new Timer();
		flog = true;
		new Thread(){
			@Override
			public void run() {
				task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
					}
				};
				// Ticks run on the Timer's own thread and only post message 1, so the notification
				// is updated on the handler's thread.
				timer.schedule(task, 0, 1000);
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(urlPath);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					length = conn.getContentLength();
					System.out.println(length);
					is = conn.getInputStream();
					File file = new File(path);
					if(!file.exists()){
						file.mkdirs();
					}
					File ApkFile = new File(path+"kaifu.apk");
					fos = new FileOutputStream(ApkFile);
					int numread;
					byte buf[] = new byte[1024];
					// Reads 1 KB at a time. A read of 0 or less (-1 at end of stream) finishes the
					// download.
					while((flog)){
						numread = is.read(buf);
						if(numread<=0){
							/**安装apk**/
							handler.sendEmptyMessage(0);
							installApp(path+"kaifu.apk");
							return;
						}
						wanchengdu = wanchengdu+numread;
						fos.write(buf,0,numread);
					}
					// Reached only when flog became false in the middle of a download. The partial
					// file stays on disk and is not installed.
					handler.sendEmptyMessage(0);
				} catch (MalformedURLException e) {
					// Every failure path also sends 0, so the one-second timer stops instead of
					// going on refreshing a failed download.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Runs on every exit path, including the early return after installApp.
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) conn.disconnect();
				}
			}
		}.start();
	}
	/**
	 * Built as a field initializer, so it binds to the looper of the thread that creates the
	 * activity, the main thread. Both the timer and the download thread post to it.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //停止计时器，取消通知
				if(timer!=null){
					timer.cancel();
				}
				if (nocationM!=null) {
					nocationM.cancel(1991);
				}
				break;
				
			case 1:
				double w = wanchengdu;
				// w is a double, so the division keeps its fraction. Example: 512000 of 1024000
				// bytes gives 0.5 × 100 = 50%.
				int percent = (int)((w/length)*100);
				// Example: 5033165 bytes / 1048576 ≈ 4.80, which %.1f shows as "4.8Mb".
				double sizeMb = (length * 1.0)/(1024 * 1024);
				notification.contentView.setTextViewText(R.id.jinduTv, percent + "%");
				notification.contentView.setTextViewText(R.id.apksizeTv,String.format("%.1f", sizeMb) + "Mb");
				// Reusing id 1991 updates the same notification in place instead of adding a new
				// one.
				nocationM.notify(1991, notification);
				break;

			default:
				break;
			}
		};
	};
	private void setnotification(String verser,String jindu,String Size){
		nocationM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;// 在状态栏显示的图标
		notification.tickerText = "版本更新";// 弹出的提示信息
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);// 具体的显示view
		notification.contentView.setTextViewText(R.id.verserTv, verser);
		notification.contentView.setTextViewText(R.id.jinduTv, jindu);
		notification.contentView.setTextViewText(R.id.apksizeTv, Size);
		Intent notificationIntent = new Intent(this, NotificationTanchukuang.class);// 设置要发送的Intent
		// Tapping the notification opens NotificationTanchukuang, with request code 1.
		PendingIntent contentIntent = PendingIntent.getActivity(this,1, notificationIntent, 1);// 设置PendingIntent
		notification.contentIntent = contentIntent;
		nocationM.notify(1991, notification);
	}
	
	private void installApp(String apkPath) 
    { 
        LogUtils.logDefaultManager().showLog("CheckUpdate", "安装路径："+apkPath); 
        // The installer is opened only after the archive passes the package and signature check.
        // Otherwise the file stays on disk and nothing is shown.
        if (!isUpdateOfThisApp(apkPath)) {
            return;
        }
        File upgradeFile = new File(apkPath); 
        Uri uri = Uri.fromFile(upgradeFile);
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        // This MIME type makes the system package installer handle the file URI.
        intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
        startActivity(intent);                                      
    } 
	
	/**
	 * Returns true only if the archive parses and declares this app's package name. Its signature
	 * array must also be non-empty and equal, element by element and in order, to the installed
	 * app's. An unparsable archive, a mismatch or a failed lookup all return false.
	 */
	private boolean isUpdateOfThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
}
