/*
 * Checks the server for a newer app release, optionally behind a spinner dialog. The reply's
 * version is compared as a number with the installed versionName from getVersion. UserInfoModel's
 * check flag is first cleared and AppController is told to notify; if the server is ahead, the
 * flag is set again, notified again, and CheckUpdate starts with the version, content and download
 * address.
 */
package com.meltavex.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.CheckUpdate;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 检测更新
 * 
 */
public class CheckVersion {

	private Context context;
	private ProgressDialog dialog;

	public CheckVersion(Context context) {
		this.context = context;
	}

	public void checkUpdate(boolean isDialog) {
		if (isDialog) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setMessage("正在检测，请稍候...");
			dialog.show();
		}
		new HttpRequest(ServerInterfaceUtils.indexUpdate, "",
				new CallJsonListener() {

					@Override
					public void onCallback(String jsonResult) {
						LogUtils.logDefaultManager().showLog("更新返回数据",
								jsonResult);
						// The dialog is created only when isDialog was true, hence the null check.
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							JSONObject json = new JSONObject(jsonResult);
							if ("1".equals(json.getString("status"))) {
								JSONObject rs = json.getJSONObject("rs");
								String version = rs.getString("version");
								String address = rs.getString("address");
								String content = rs.getString("content");
								try {
									UserInfoModel.singleton().setCheck(false);
									AppController.singleton()
											.notifyBaseActivityDataChanged();
									// 判断是否显示更新提示
									if (getVersion() < Double
											.parseDouble(version)) {
										UserInfoModel.singleton().setCheck(
												true);
										AppController.singleton()
												.notifyBaseActivityDataChanged();
										Intent check_intent = new Intent(
												context, CheckUpdate.class);
										check_intent.putExtra("version",
												version);
										check_intent.putExtra("content", content);
										check_intent.putExtra("address",
												address);
										context.startActivity(check_intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, "post", context).execute();

	}

	/**
	 * Returns 0 when versionName cannot be parsed as a double, such as "1.2.1", so any positive
	 * server version then counts as newer.
	 */
	public double getVersion() {
		double version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = Double.parseDouble(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

}
