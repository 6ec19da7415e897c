/*
 * Hosts two tabs in a ViewPager: a service page and a test page, each built by its own page object
 * whose view becomes one pager page. Tapping a tab label moves the pager, swaps the selected and
 * unselected look between the two labels, and asks that tab's page object to load its data.
 * loadViewData lets the owner trigger the service page's load. Only clicks update the labels, so
 * swiping the pager leaves them unchanged.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meltavex.adapter.SlideViewAdapter;

import java.util.ArrayList;

public class IndexOpenServiceView {
	    private Context context;
	    
	    private View view;
	    private ViewPager viewPager;
	    private View viewOne;
	    private View viewTwo;
	    private TextView serviceView;
	    private TextView testView;
	    OpenServicePageView servicePageView;
	    OpenTestPageView testPageView;
	    private ArrayList<View> listViews;
	   
	    
	    public IndexOpenServiceView(Context context){
	    	this.context = context;
	    	listViews = new ArrayList<View>();
	    	view = View.inflate(context, R.layout.index_slideview_openservice, null);
	    	initView();
	    	initViewEvent();
	    }
	    
	    public View getView(){
	    	return view;
	    }
	    
	    public void loadViewData(){
	    	servicePageView.loadViewData();
	    }
	    
	    private void initView(){
	    	viewPager = (ViewPager) view.findViewById(R.id.index_slideview_openservice_viewpager);
	    	servicePageView = new OpenServicePageView(this.context);
	    	testPageView = new OpenTestPageView(this.context);
	    	
	    	viewOne = servicePageView.getView();
	    	viewTwo = testPageView.getView();
	    	
	    	// The order of adding makes page 0 the service page and page 1 the test page, and both
	    	// click handlers rely on these indexes.
	    	listViews.add(viewOne);
	    	listViews.add(viewTwo);
	    	
	    	SlideViewAdapter adapter = new SlideViewAdapter(listViews);
	    	viewPager.setAdapter(adapter);
	    	
	    	serviceView = (TextView) view.findViewById(R.id.index_slideview_openservice_service_text);
	    	testView = (TextView) view.findViewById(R.id.index_slideview_openservice_test_text);
	    }
	    
	    private void initViewEvent(){
	    	serviceView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(0);
					// The selected label gets green text and the selected background; the other
					// label gets black text and the unselected background.
					serviceView.setTextColor(Color.rgb(45, 189, 0));
					serviceView.setBackgroundResource(R.drawable.openservice_tab_selected);
					
					testView.setTextColor(Color.parseColor("#000000"));
					testView.setBackgroundResource(R.drawable.openservice_tab_unselected);
					servicePageView.loadViewData();
				}
	    		
	    	});
	    	
	    	testView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(1);
					serviceView.setTextColor(Color.parseColor("#000000"));
					serviceView.setBackgroundResource(R.drawable.openservice_tab_unselected);
					
					testView.setTextColor(Color.rgb(45, 189, 0));
					testView.setBackgroundResource(R.drawable.openservice_tab_selected);
					testPageView.loadViewData();
				}
	    		
	    	});
	    	
	    }
	    
	   
	    
}
