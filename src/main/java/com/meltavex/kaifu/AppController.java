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
	 * Duplicates are kept, so a listener added twice is called twice; a listener that goes away
	 * removes itself with removeViewDataChangedListener.
	 */
	public void addViewDataChangedListener(AppListener listener) {
		baseActivityList.add(listener);
	}
	
	public void removeViewDataChangedListener(AppListener listener) {
		while (baseActivityList.remove(listener));
	}
	
	/**
	 * Each notify method calls a copy of the list, so a listener may add or remove listeners while
	 * it is called; an exception from one listener is swallowed and the next one is still called.
	 */
	public void notifyBaseActivityDataChanged() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.baseActivityDataChanged();
			} catch (Exception e) {}
		}
	}
	
	public void notifyTodayGivingCilckedForBaseLayout() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.todayGivingCilckedForBaseLayout();
			} catch (Exception e) {}
		}
	}
	
	public void notifyTodayOpenServiceClickedForBaseLayout() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.todayOpenServiceClickedForBaseLayout();
			} catch (Exception e) {}
		}
	}

	public void notifyTodayGivingCilckedForIndexLayout() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.todayGivingCilckedForIndexLayout();
			} catch (Exception e) {}
		}
	}

	public void notifyTodayOpenServiceClickedForIndexLayout() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.todayOpenServiceClickedForIndexLayout();
			} catch (Exception e) {}
		}
	}
	
	public void RemindCallBack() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.RemindCallBack();
			} catch (Exception e) {}
		}
	}
	
	public void rightButCallBack() {
		for (AppListener listener: new ArrayList<AppListener>(baseActivityList)) {
			try {
				listener.rightButCallBack();
			} catch (Exception e) {}
		}
	}
}
