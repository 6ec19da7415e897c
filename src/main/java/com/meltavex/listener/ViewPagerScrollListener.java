/*
 * Callback run when a view pager scrolls.
 */
package com.meltavex.listener;

public interface ViewPagerScrollListener {
	void onScroll();
}
