/*
 * Builds the home page's ranking panel: three tab headers above a ViewPager that holds three
 * ranking pages (open service, game, giving). The constructor inflates the layout, finds the views
 * and creates the pages and adapter in initView, wires the tab clicks in initViewEvent, and then
 * loads the first page's data. A tab click restyles the three headers, moves the pager to the
 * matching page and asks that page to load its data. Callers add the panel to their screen through
 * getView.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.adapter.SlideViewAdapter;

import java.util.ArrayList;

// 首页排行榜视图
public class IndexRankingView {
	
	private Context context;
	private View view;
	//  滑动排行榜容器
	private ViewPager viewPager;
	/**
	 * Page views in the order open service, game, giving; this order fixes pager positions 0, 1
	 * and 2, which the click handlers in initViewEvent depend on.
	 */
	private ArrayList<View> listViews;
	private LinearLayout layoutTopOne;
	private LinearLayout layoutTopTwo;
	private LinearLayout layoutTopThree;
	private TextView textViewTopOne;
	private TextView textViewTopTwo;
	private TextView textViewTopThree;
	
	/**
	 * The call order matters: pageOne is only assigned inside initView, so its loadViewData call
	 * must come after initView. Only the first page loads data here; the other two load when their
	 * tab is first clicked.
	 */
	public IndexRankingView(Context context) {
		this.context = context;
		view = View.inflate(context, R.layout.index_slideview_ranking, null);
		listViews = new ArrayList<View>();
		initView();
		initViewEvent();
		// 加载开服排行数据
		pageOne.loadViewData();
	}
	
	public View getView() {
		return view;
	}
	
	private void initView() {
		layoutTopOne = (LinearLayout) view.findViewById(R.id.index_slideview_ranking_layout_one);
		layoutTopTwo = (LinearLayout) view.findViewById(R.id.index_slideview_ranking_layout_two);
		layoutTopThree = (LinearLayout) view.findViewById(R.id.index_slideview_ranking_layout_three);
		textViewTopOne = (TextView) view.findViewById(R.id.index_slideview_ranking_layout_one_view);
		textViewTopTwo = (TextView) view.findViewById(R.id.index_slideview_ranking_layout_two_view);
		textViewTopThree = (TextView) view.findViewById(R.id.index_slideview_ranking_layout_three_view);
		viewPager = (ViewPager) view.findViewById(R.id.index_slideview_viewpager);
		pageOne = new OpenServiceRankingView(context);
		pageTwo = new GameRankingView(context);
		pageThree = new GivingRankingView(context);
		// Adding to listViews before the adapter is built means the adapter sees all three pages
		// from the start.
		listViews.add(pageOne.getView());
		listViews.add(pageTwo.getView());
		listViews.add(pageThree.getView());
		SlideViewAdapter adapter = new SlideViewAdapter(listViews);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Every tab follows the same three steps: restyle the headers with a 1-based tab number, move
	 * to the 0-based pager index one lower, and reload that page. Reloading runs on every click,
	 * including repeated clicks on the tab already showing.
	 */
	private void initViewEvent() {
		layoutTopOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTabSelected(1);
				viewPager.setCurrentItem(0);
				pageOne.loadViewData();
			}
		});
		layoutTopTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTabSelected(2);
				viewPager.setCurrentItem(1);
				pageTwo.loadViewData();
			}
		});
		layoutTopThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTabSelected(3);
				viewPager.setCurrentItem(2);
				pageThree.loadViewData();
			}
		});
	}
	
	/**
	 * pos runs from 1 to 3; any other value changes nothing. The chosen tab gets green text,
	 * rgb(45, 189, 0), and the selected background, and the other two are reset to black text and
	 * the unselected background. For example, pos 2 highlights only textViewTopTwo.
	 */
	private void showTabSelected(int pos) {
		switch (pos) {
		case 1 :
			textViewTopOne.setTextColor(Color.rgb(45, 189, 0));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_selected);
			textViewTopTwo.setTextColor(Color.parseColor("#000000"));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopThree.setTextColor(Color.parseColor("#000000"));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 2 :
			textViewTopOne.setTextColor(Color.parseColor("#000000"));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopTwo.setTextColor(Color.rgb(45, 189, 0));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_selected);
			textViewTopThree.setTextColor(Color.parseColor("#000000"));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_unselected);
			break;
		case 3 :
			textViewTopOne.setTextColor(Color.parseColor("#000000"));
			textViewTopOne.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopTwo.setTextColor(Color.parseColor("#000000"));
			textViewTopTwo.setBackgroundResource(R.drawable.openservice_tab_unselected);
			textViewTopThree.setTextColor(Color.rgb(45, 189, 0));
			textViewTopThree.setBackgroundResource(R.drawable.openservice_tab_selected);
			break;
		}
	}
	
	
	// ******************** 排行榜
	private OpenServiceRankingView pageOne;
	private GameRankingView pageTwo;
	private GivingRankingView pageThree;
	
	
	
	
}
