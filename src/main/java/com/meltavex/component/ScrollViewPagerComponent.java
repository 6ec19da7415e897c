package com.meltavex.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 游戏详情的ViewPager; 页内可横向滚动的截图由ViewPager.canScroll让出
 */
public class ScrollViewPagerComponent extends ViewPager {

	public ScrollViewPagerComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
