package com.meltavex.listener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A lazily created single registry of pager scroll listeners held in a LinkedHashSet. Duplicates
 * are ignored, removal drops a listener, and notifyAllListener calls onScroll on each listener in
 * the order it was added.
 */
public class ViewPagerScrollListenerManager {
	private static ViewPagerScrollListenerManager manager;
	private Set<ViewPagerScrollListener> listeners = new LinkedHashSet<ViewPagerScrollListener>();

	public static ViewPagerScrollListenerManager getInstance() {
		if (manager == null) {
			manager = new ViewPagerScrollListenerManager();
		}
		return manager;
	}

	public void addListener(ViewPagerScrollListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ViewPagerScrollListener listener) {
		listeners.remove(listener);
	}

	public void notifyAllListener() {
		for (ViewPagerScrollListener listener : listeners) {
			listener.onScroll();
		}
	}
}
