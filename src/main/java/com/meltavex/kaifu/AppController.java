package com.meltavex.kaifu;

import com.meltavex.listener.AppListener;

import java.util.ArrayList;

/**
 * Process-wide list of AppListener observers. Each notify method calls the listeners in the order
 * they were added.
 */
public class AppController {
	
	static private AppController controller = null;
	private ArrayList<AppListener> baseActivityList;
	
	private AppController() {
		baseActivityList = new ArrayList<AppListener>();
	}
	
	/**
	 * Lazy creation with no synchronization, so only one instance is guaranteed when all callers
	 * share a thread.
	 */
	static public AppController singleton() {
		if (controller == null) {
			controller = new AppController();
		}
		return controller;
	}
	
	/**
	 * Listeners are never removed here and duplicates are kept, so a listener added twice is
	 * called twice.
	 */
	public void addViewDataChangedListener(AppListener listener) {
		baseActivityList.add(listener);
	}
	
	/**
	 * An exception from one listener is swallowed and ends the loop, so later listeners miss that
	 * call. The same holds for every notify method below.
	 */
	public void notifyBaseActivityDataChanged() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.baseActivityDataChanged();
			}
		} catch (Exception e) {}
	}
	
	public void notifyTodayGivingCilckedForBaseLayout() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.todayGivingCilckedForBaseLayout();
			}
		} catch (Exception e) {}
	}
	
	public void notifyTodayOpenServiceClickedForBaseLayout() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.todayOpenServiceClickedForBaseLayout();
			}
		} catch (Exception e) {}
	}

	public void notifyTodayGivingCilckedForIndexLayout() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.todayGivingCilckedForIndexLayout();
			}
		} catch (Exception e) {}
	}

	public void notifyTodayOpenServiceClickedForIndexLayout() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.todayOpenServiceClickedForIndexLayout();
			}
		} catch (Exception e) {}
	}
	
	public void RemindCallBack() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.RemindCallBack();
			}
		} catch (Exception e) {}
	}
	
	public void rightButCallBack() {
		try {
			for (AppListener listener: baseActivityList) {
				listener.rightButCallBack();
			}
		} catch (Exception e) {}
	}
}
