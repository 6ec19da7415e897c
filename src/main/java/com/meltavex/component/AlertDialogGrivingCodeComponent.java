package com.meltavex.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.R;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ServerInterfaceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼包删除对话框: 显示激活码, 确定后从服务器删除
 */
public class AlertDialogGrivingCodeComponent {

	private Dialog dialog;

	public AlertDialogGrivingCodeComponent(final Context context, final String code) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.alert_giving_code_dialog);
		((TextView) dialog.findViewById(R.id.giving_code_text)).setText(code);
		dialog.findViewById(R.id.alert_select_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new HttpRequest(ServerInterfaceUtils.indexDel_gift, "key=" + UserInfoModel.singleton().getUserKey()
						+ "&num=" + code, new CallJsonListener() {
					@Override
					public void onCallback(String json) {
						String status = "";
						try {
							status = new JSONObject(json).getString("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(context, "1".equals(status) ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
					}
				}, "post", context).execute();
			}
		});
		dialog.findViewById(R.id.alert_select_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showDialog() {
		dialog.show();
	}
}
