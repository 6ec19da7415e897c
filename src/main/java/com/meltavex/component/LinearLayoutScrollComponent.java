package com.meltavex.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * BaseActivity的根布局: 菜单打开时接管横向拖动, 以消息arg1 1开始拖动/2移动(arg2为x)/3松手发给handler
 */
public class LinearLayoutScrollComponent extends LinearLayout {

	private Handler scroll_sets_handler;
	private volatile boolean visible = false;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean isScrolling = false;

	public LinearLayoutScrollComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScroll_sets_handler(Handler scroll_sets_handler) {
		this.scroll_sets_handler = scroll_sets_handler;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	private void send(int arg1, int arg2) {
		Message msg = scroll_sets_handler.obtainMessage();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		scroll_sets_handler.sendMessage(msg);
	}

	private boolean startScroll(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			isScrolling = true;
			send(1, (int) ev.getX());
		}
		return isScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isScrolling = false;
		}
		return visible && scroll_sets_handler != null && ev.getAction() == MotionEvent.ACTION_MOVE && startScroll(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			return visible && scroll_sets_handler != null;
		case MotionEvent.ACTION_MOVE:
			if (isScrolling)
				send(2, (int) ev.getX());
			else
				startScroll(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling)
				send(3, 0);
			isScrolling = false;
			break;
		}
		return true;
	}
}
