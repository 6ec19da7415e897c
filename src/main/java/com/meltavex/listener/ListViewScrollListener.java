/*
 * Callback run when a list view scrolls.
 */
package com.meltavex.listener;

public interface ListViewScrollListener {
	void onListViewScroll();
}
