package com.meltavex.component;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.meltavex.listener.ViewPagerScrollListenerManager;

/**
 * 主页ViewPager: 用户滑动时通知handler和ViewPagerScrollListenerManager的监听者
 */
public class ViewPagerComponent extends ViewPager {

	private Handler handler;

	public ViewPagerComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (handler != null)
				handler.sendEmptyMessage(0);
			ViewPagerScrollListenerManager.getInstance().notifyAllListener();
		}
		return super.onTouchEvent(ev);
	}
}
