/*
 * Puts a text on the system clipboard through the android.text ClipboardManager and confirms it
 * with a short toast.
 */
package com.meltavex.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

/**
 * @Description 复制到剪切板中
 * 
 */
public class ClipboardUtils {

	public void copyToClipboard(Context context,String message) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(message);
		Toast.makeText(context, "已经复制到粘贴板！", Toast.LENGTH_SHORT).show();
	}
}
