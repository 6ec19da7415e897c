package com.meltavex.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知handler的ScrollView
 */
public class ScrollViewComponent extends ScrollView {

	private Handler handler;

	public ScrollViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (handler != null)
			handler.sendEmptyMessage(0);
	}
}
