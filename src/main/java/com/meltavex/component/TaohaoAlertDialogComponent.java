package com.meltavex.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.meltavex.kaifu.R;
import com.meltavex.utils.ClipboardUtils;

/**
 * 淘号结果对话框: 显示淘到的号, 可复制
 */
public class TaohaoAlertDialogComponent {

	private Dialog dialog;

	public TaohaoAlertDialogComponent(final Context context, final String code) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.taohao_dialog);
		((TextView) dialog.findViewById(R.id.giving_code_text)).setText(code);
		dialog.findViewById(R.id.alert_select_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ClipboardUtils().copyToClipboard(context, code);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.alert_select_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
