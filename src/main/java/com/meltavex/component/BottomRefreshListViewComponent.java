package com.meltavex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meltavex.listener.ListViewScrollListener;

/**
 * 上拉加载更多的ListView: 滚动停在最后一行时加尾布局并加载
 */
public class BottomRefreshListViewComponent extends ListView implements AbsListView.OnScrollListener {

	public interface OnAddFootListener {
		void addFoot();
	}

	public interface OnFootLoadingListener {
		void onFootLoading();
	}

	private OnAddFootListener addFootListener;
	private OnFootLoadingListener footLoadingListener;
	private boolean isFootLoading = false;
	private int lastItem;
	private int totalItem;

	public BottomRefreshListViewComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnAddFootListener(OnAddFootListener addFootListener) {
		this.addFootListener = addFootListener;
	}

	public void setOnFootLoadingListener(OnFootLoadingListener footLoadingListener) {
		this.footLoadingListener = footLoadingListener;
	}

	public void onFootLoadingComplete() {
		isFootLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			ListAdapter adapter = getAdapter();
			if (adapter instanceof HeaderViewListAdapter)
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if (adapter instanceof ListViewScrollListener)
				((ListViewScrollListener) adapter).onListViewScroll();
		} else if (lastItem == totalItem && !isFootLoading && addFootListener != null && footLoadingListener != null) {
			isFootLoading = true;
			addFootListener.addFoot();
			footLoadingListener.onFootLoading();
		}
	}
}
