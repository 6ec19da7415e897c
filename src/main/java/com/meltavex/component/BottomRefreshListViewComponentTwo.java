package com.meltavex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 可关闭上拉加载的ListView: notShowFooter()后不再加载, showFooter()恢复
 */
public class BottomRefreshListViewComponentTwo extends BottomRefreshListViewComponent {

	public interface OnAddFootListener extends BottomRefreshListViewComponent.OnAddFootListener {
	}

	public interface OnFootLoadingListener extends BottomRefreshListViewComponent.OnFootLoadingListener {
	}

	private boolean showFooter = true;

	public BottomRefreshListViewComponentTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void notShowFooter() {
		showFooter = false;
	}

	public void showFooter() {
		showFooter = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (showFooter || scrollState != SCROLL_STATE_IDLE)
			super.onScrollStateChanged(view, scrollState);
	}
}
