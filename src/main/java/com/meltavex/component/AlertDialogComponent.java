package com.meltavex.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltavex.kaifu.R;
import com.meltavex.listener.AlertDialogBtnClickListener;

/**
 * 确定/取消对话框, 按钮回答"ok"或"cancel"
 */
public class AlertDialogComponent {

	private Dialog dialog;
	private AlertDialogBtnClickListener btnClickListener;

	public AlertDialogComponent(Context context, String message) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.alert_select_dialog);
		((TextView) dialog.findViewById(R.id.alert_select_dialog_text)).setText(message);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (btnClickListener != null)
					btnClickListener.btnClicked(v.getId() == R.id.alert_select_dialog_ok ? "ok" : "cancel");
			}
		};
		dialog.findViewById(R.id.alert_select_dialog_ok).setOnClickListener(listener);
		dialog.findViewById(R.id.alert_select_dialog_cancel).setOnClickListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void setBtnClickListener(AlertDialogBtnClickListener btnClickListener) {
		this.btnClickListener = btnClickListener;
	}
}
