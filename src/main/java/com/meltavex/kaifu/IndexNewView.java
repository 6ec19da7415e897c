/*
 * Builds the home screen: a banner ViewPager with a page-indicator image, above a pull-to-refresh
 * list, with separate loading and error layouts. The constructor inflates the layout and wires the
 * retry button and the refresh listener. It then sends two POST requests: init loads banners into
 * up to five pager pages, and initListViewData loads the first page of list items. Shared fields
 * tie these together: listBanner feeds the banner click handlers, and mDataSource is replaced on
 * each full load and appended to by footer loading. pageSize and listViewPager drive the indicator
 * and the auto-advance thread that starts last.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.meltavex.adapter.IndexNewListViewAdapter;
import com.meltavex.adapter.SlideViewAdapter;
import com.meltavex.component.TopAndBottomRefreshListViewComponent;
import com.meltavex.component.ViewPagerComponentImageView;
import com.meltavex.jsonparser.ParseBannerData;
import com.meltavex.jsonparser.ParseIndexViewListData;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.BannerDataModel;
import com.meltavex.model.IndexNewListViewModel;
import com.meltavex.utils.DirUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ImageOptionsUtils;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexNewView {
	    private View view;
	    private Context context;
	    private ListView layoutOne;
	    private LinearLayout layoutTwo;
	    private LinearLayout layoutThree;
	    private Button tryAgain;

	    private TopAndBottomRefreshListViewComponent listView;
	    
	    private List<View> listViewPager;
	    private ViewPagerComponentImageView pager;
	    private ImageView pageLogo;
	    
	    /**
	     * Number of banner pages now shown. It is static, so every instance shares it. init resets
	     * it to 0 before parsing and sets it only after the pages are built, so a page change
	     * before that passes 0 to showViewPagerLogo, which matches no case.
	     */
	    private static int pageSize = 0;
	    /**
	     * Items requested per list page. A first-page reply with exactly this many items enables
	     * footer loading. The value is also part of the cache file name that delCache removes.
	     */
	    private static int dataPageSize = 20;
	    /**
	     * Pager height in pixels, recorded once by getViewPagerHeight after the first successful
	     * list load; it stays 0 until then.
	     */
	    public static float viewPagerHeight;
	    private ArrayList<BannerDataModel> listBanner;
	    
	    private ImageView[] imageViews;
	    private ProgressBar[] bars;
	    
	    /**
	     * Next page the auto-advance thread will select; it is only read and written inside
	     * runnables posted to the main thread.
	     */
	    private int imageIndex = 0;
	    private IndexNewListViewAdapter adapter;
	    /**
	     * Replaced by a new list on each full load. Footer loading appends to it and reads the
	     * nodeID of its last element as the paging cursor.
	     */
	    private ArrayList<IndexNewListViewModel> mDataSource;
	    
	    
	    public IndexNewView(Context context) {
	    	this.context = context;
	    	view = View.inflate(context, R.layout.index_slideview_new, null);

	    	pager = (ViewPagerComponentImageView) view.findViewById(R.id.index_slideview_new_viewpager);
	    	listView = (TopAndBottomRefreshListViewComponent) view.findViewById(R.id.listview);
	    	// Five slots, since initImageView only builds pages for banner counts 1 through 5; init
	    	// shows at most the first five banners.
	    	imageViews = new ImageView[5];
	    	bars = new ProgressBar[5];
	    	pageLogo = (ImageView) view.findViewById(R.id.index_page_logo_image);
	    	
	    	// layoutOne is the list itself, so the three show* methods switch between the list,
	    	// the error layout (layoutTwo) and the loading layout (layoutThree).
	    	layoutOne = listView;
	    	layoutTwo = (LinearLayout) view.findViewById(R.id.index_slideview_new_layout_two);
            layoutThree= (LinearLayout) view.findViewById(R.id.index_slideview_new_layout_three);
           
            tryAgain = (Button) view.findViewById(R.id.index_slideview_new_try_again);
            
            tryAgain.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                	
                    // Retry passes true, so the loading layout is shown and the cache file is
                    // kept.
                    initListViewData(true);
                }
            });
            initListViewEvent();
	    	initImageViewData();
            initListViewData(true);
            
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    			
    			@Override
    			public void onPageScrolled(int arg0, float arg1, int arg2) {
    				
    			}
    			
    			@Override
    			public void onPageSelected(int page) {
    			
    				// The page count comes from pageSize rather than the pager, so the indicator
    				// follows whatever init last stored.
    				showViewPagerLogo(pageSize , page);
    				
    			}
    			
    			@Override
    			public void onPageScrollStateChanged(int arg0) {
    				
    			}
    		});
            
            // Starts the auto-advance thread. It runs until the activity holding this view is
            // destroyed.
            loopShowImage();
	    }
	    
	    public View getView(){
	    	
	    	return view;
	    }
	    
	    public void initImageViewData() {
	    	init();
	    }
	  
	    /**
	     * flag true is a first load or retry and shows the loading layout. flag false is
	     * pull-to-refresh: it deletes the cached list file first, and every outcome then calls
	     * onRefreshComplete to end the refresh state.
	     */
	    public void initListViewData(boolean flag){
		    	if(flag==false){
		    		delCache();
		    	}
		    	
		    	if(flag){
		    		showBeginLoadDataLayout();
		    	}
		    	
		    	
		    	LogUtils.logDefaultManager().showLog("tag", "execute----------------");
		    	HttpRequest request = new HttpRequest(ServerInterfaceUtils.index_view_get_list_data,
		    			"pageSize="+dataPageSize,new CallJsonListener(){

							@Override
							public void onCallback(String data) {
								
								// A reply of exactly "timeout" is handled as a failure and shows
								// the error layout.
								if(data.equals("timeout")){
				    				showLoadDataErrorLayout();
									if(flag==false){
										listView.onRefreshComplete();
									}
				    			}
				    			else{
				    				try {
										// Each success builds a new list and a new adapter, so a
										// refresh discards any pages that footer loading had
										// appended.
										mDataSource = new ArrayList<IndexNewListViewModel>();
										ParseIndexViewListData parseIndex = new ParseIndexViewListData();
										ArrayList<IndexNewListViewModel> list = parseIndex.getNormalData(data);
										for(IndexNewListViewModel model :list){
											mDataSource.add(model);
										}
										showLoadDataSuccess();
										adapter = new IndexNewListViewAdapter(context,mDataSource);
										listView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										// Footer loading is wired only when the first page is
										// full: 20 items out of 20 enables it, 19 does not.
										if(list.size()==dataPageSize){
											initListViewFooterEvent();
										}
										if(flag==false){
											listView.onRefreshComplete();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A parse failure shows the same error layout as a
										// timeout.
										showLoadDataErrorLayout();
										if(flag==false){
											listView.onRefreshComplete();
										}
									}
				    			}
								LogUtils.logDefaultManager().showLog("tag", data);
							}
		    		
		    	
		    	},"post",context);
		    	request.execute();
			
	    }
	    
	    /**
	     * Registers a pre-draw listener that stores the pager height at the first draw after
	     * registration. hasMeasured stops later draws from overwriting it, so listeners added by
	     * later successful loads change nothing. Returning true lets each draw go ahead.
	     */
	    private void getViewPagerHeight(){
	    	  ViewTreeObserver vto = pager.getViewTreeObserver(); 
	    	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
	 
	    	        public boolean onPreDraw() {
	    	        	if(!hasMeasured){
	    	        	      viewPagerHeight = pager.getHeight(); 
	    	      	        hasMeasured = true;
	    	        	}
	  
	    	            return true;
	    	        }
	    	    });
	    }
	    /**
	     * Set by the first pre-draw callback; nothing resets it.
	     */
	    private boolean hasMeasured =false;
	 
	    /**
	     * Installs two listeners on the list: one attaches the footer when the component asks, the
	     * other loads the next page. The footer view is inflated once here, so the same instance
	     * is added and removed on each load.
	     */
	    private void initListViewFooterEvent(){
	    	final View footer = View.inflate(this.context, R.layout.top_bottom_refresh_list_footer, null);
	    	
	    	listView.setOnAddFootListener(new TopAndBottomRefreshListViewComponent.OnAddFootListener(){

				@Override
				public void addFoot() {
					
					listView.addFooterView(footer);
					
				}});
	    	
	    	listView.setOnFootLoadingListener(new TopAndBottomRefreshListViewComponent.OnFootLoadingListener(){

				@Override
				public void onFootLoading() {
					LogUtils.logDefaultManager().showLog("tag", "nodeID="+mDataSource.get(mDataSource.size()-1).getNodeID());
					String url = ServerInterfaceUtils.index_view_get_list_data;
					// The cursor is the nodeID of the last loaded item, so each request continues
					// after what is already shown. For example, with 20 items it reads
					// mDataSource.get(19).
					String param = "pageSize="+dataPageSize+"&nodeID="+mDataSource.get(mDataSource.size()-1).getNodeID();
					LogUtils.logDefaultManager().showLog("tag url--------:", url);
					LogUtils.logDefaultManager().showLog("tag param--------:", param);
					HttpRequestWithCache request = new HttpRequestWithCache(url,
				    			param,new CallJsonListener(){

									@Override
									public void onCallback(String data) {
										// On timeout a failure toast is shown, then the loading
										// state ends and the footer is removed.
										if(("timeout").equals(data)){
											Toast.makeText(context, "数据加载失败!", Toast.LENGTH_SHORT).show();
											
											listView.onFootLoadingComplete();
						        			listView.removeFooterView(footer);
							    		
										}
										else{
											LogUtils.logDefaultManager().showLog("more result:", data);
											try{
												JSONObject result = new JSONObject(data);
												String status = result.getString("status");
												// A status of "0" shows a toast that all items are
												// displayed and appends nothing; any other status
												// appends the parsed items.
												if(("0").equals(status)){
													Toast.makeText(context, "已经显示全部", Toast.LENGTH_LONG).show();
												}
												else{
													ParseIndexViewListData parseIndex = new ParseIndexViewListData();
													ArrayList<IndexNewListViewModel> list = parseIndex.getNormalData(data);
													for(IndexNewListViewModel model :list){
														mDataSource.add(model);
													}
												}
												// Every reply that is not a timeout ends the footer
												// loading and removes the footer. A reply that
												// parses also calls notifyDataSetChanged, whether or
												// not items were appended.
												listView.onFootLoadingComplete();
							        			listView.removeFooterView(footer);
							        			adapter.notifyDataSetChanged();
											}
											catch(JSONException e){
												listView.onFootLoadingComplete();
												listView.removeFooterView(footer);
												e.printStackTrace();
											}
											
							    			
										}
										
									}
				    		},"post",context);
					request.execute();
				}});
	    }
	    private void initListViewEvent(){
	          listView.setOnRefreshListner(new TopAndBottomRefreshListViewComponent.OnRefreshListner(){

				@Override
				public void onRefresh() {
					// Pull-to-refresh reloads with flag false.
					initListViewData(false);
				}});
	    	listView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Returning false leaves every touch to the list's own handling.
					return false;
				}
	    		
	    	});
	    }
	    /**
	     * Builds num pages in order into a new listViewPager, then installs a new adapter over
	     * them. Each builder fills the matching slot in imageViews and bars. A num of 0 or above 5
	     * builds no pages and installs an empty adapter.
	     */
	    private void  initImageView(int num){
	    	
	    	listViewPager = new ArrayList<View>();
	    	if(num==1){
	    	     initImageViewOne();
	    	}
	    	if(num==2){
	    		  initImageViewOne();
	    		  initImageViewTwo();
	    	}
	    	if(num==3){
	    		  initImageViewOne();
	    		  initImageViewTwo();
	    		  initImageViewThree();

	    		  
	    	}
	    	if(num==4){
	    		initImageViewOne();
	    		initImageViewTwo();
	    		initImageViewThree();
	    		initImageViewFour();
	    	}
	    	if(num==5){
	    		initImageViewOne();
	    		initImageViewTwo();
	    		initImageViewThree();
	    		initImageViewFour();
	    		initImageViewFive();
	    	}
	    	
	        SlideViewAdapter adapter = new SlideViewAdapter(listViewPager);
	    	pager.setAdapter(adapter);
	    }
	    
	    /**
	     * Inflates the first page's layout, stores its image and progress bar in slot 0, and opens
	     * GameDetailActivity with that banner's id and page 1. The four builders after it differ
	     * only in layout, view ids and slot.
	     */
	    private void  initImageViewOne(){
	    	View v = View.inflate(context, R.layout.index_slideview_new_imageone, null);
	    	imageViews[0] = (ImageView) v.findViewById(R.id.index_slideview_new_imageone_image);
	    	bars[0] = (ProgressBar) v.findViewById(R.id.index_slideview_new_imageone_pb);
	    	imageViews[0].setOnClickListener(new View.OnClickListener(){
	     		@Override
	     		public void onClick(View arg0) {
		     		Intent intent = new Intent();  
		     		// listBanner is read at click time, so after a banner reload the same page
		     		// opens the new banner's id.
		     		intent.putExtra("gameid", listBanner.get(0).getId());
		     		intent.putExtra("page",1);
		     		intent.setClass(context, GameDetailActivity.class);
		     		context.startActivity(intent); 
	     		}
	     	
	     });
	    	
	    	listViewPager.add(v);
	    }
	    private void  initImageViewTwo(){
	    	View v = View.inflate(context, R.layout.index_slideview_new_imagetwo, null);
	    	imageViews[1] = (ImageView) v.findViewById(R.id.index_slideview_new_imagetwo_image);
	    	bars[1] = (ProgressBar) v.findViewById(R.id.index_slideview_new_imagetwo_pb);
	    	imageViews[1].setOnClickListener(new View.OnClickListener(){
	     		@Override
	     		public void onClick(View arg0) {
		     		Intent intent = new Intent();  
		     		intent.putExtra("gameid", listBanner.get(1).getId());
		     		intent.putExtra("page", 1);
		     		intent.setClass(context, GameDetailActivity.class);
		     		context.startActivity(intent); 
	     		}
	     	
	     });
	    	listViewPager.add(v);
	    	
	    }
	    
	    private void  initImageViewThree(){
	    	View v = View.inflate(context, R.layout.index_slideview_new_imagethree, null);
	    	imageViews[2] = (ImageView) v.findViewById(R.id.index_slideview_new_imagethree_image);
	    	bars[2] = (ProgressBar) v.findViewById(R.id.index_slideview_new_imagethree_pb);
	    	imageViews[2].setOnClickListener(new View.OnClickListener(){
	     		@Override
	     		public void onClick(View arg0) {
		     		Intent intent = new Intent();  
		     		intent.putExtra("gameid", listBanner.get(2).getId());
		     		intent.putExtra("page", 1);
		     		intent.setClass(context, GameDetailActivity.class);
		     		context.startActivity(intent); 
	     		}
	     	
	     });
	    	listViewPager.add(v);
	    }
	    
	    private void  initImageViewFour(){
	    	View v = View.inflate(context, R.layout.index_slideview_new_imagefour, null);
	    	imageViews[3] = (ImageView) v.findViewById(R.id.index_slideview_new_imagefour_image);
	    	bars[3] = (ProgressBar) v.findViewById(R.id.index_slideview_new_imagefour_pb);
	    	imageViews[3].setOnClickListener(new View.OnClickListener(){
	     		@Override
	     		public void onClick(View arg0) {
		     		Intent intent = new Intent();  
		     		intent.putExtra("gameid", listBanner.get(3).getId());
		     		intent.putExtra("page", 1);
		     		intent.setClass(context, GameDetailActivity.class);
		     		context.startActivity(intent); 
	     		}
	     	
	     });
	    	listViewPager.add(v);
	    }
	    
	    private void  initImageViewFive(){
	    	View v = View.inflate(context, R.layout.index_slideview_new_imagefive, null);
	    	imageViews[4] = (ImageView) v.findViewById(R.id.index_slideview_new_imagefive_image);
	    	bars[4] = (ProgressBar) v.findViewById(R.id.index_slideview_new_imagefive_pb);
	    	imageViews[4].setOnClickListener(new View.OnClickListener(){
	     		@Override
	     		public void onClick(View arg0) {
		     		Intent intent = new Intent();  
		     		intent.putExtra("gameid",listBanner.get(4).getId());
		     		intent.putExtra("page", 1);
		     		intent.setClass(context, GameDetailActivity.class);
		     		context.startActivity(intent); 
	     		}
	     	
	     });
	    	listViewPager.add(v);
	    }
	    
	  
	    /**
	     * Requests banners with an empty body. On success it limits the count to the five slots (7
	     * banners give 5 pages, 2 give 2), builds the pages, shows the indicator for page 0,
	     * stores pageSize and starts each image download. On a timeout or parse error, any earlier
	     * pages stay in the pager while pageSize stays 0.
	     */
	    private void init(){
	    	HttpRequest request = new HttpRequest(ServerInterfaceUtils.index_view_get_banner, "", 
					  new CallJsonListener() {
				       public void onCallback(String data) {
				    	LogUtils.logDefaultManager().showLog("首页幻灯返回数据", data);
				    	pageSize = 0;
			    		boolean timeout = data.equals("timeout");
			    		
			    		if(timeout==false){
			    			try{
			    				
			    				ParseBannerData parseBannerData = new ParseBannerData();
			    				
			    				listBanner = parseBannerData.getData(data);
			    				int size = Math.min(listBanner.size(), imageViews.length);
			    				
			    				initImageView(size);
			    				showViewPagerLogo(size, 0);
			    				pageSize = size;
			    				for(int i = 0;i<size;i++){
			    					showImage(listBanner.get(i).getPic(),imageViews[i],bars[i]);
			    				}
			    			
			    			}catch(JSONException e){
			    				e.printStackTrace();
		    				}
			    		}
				       }
	
	     },"post",context);
	    	request.execute();
	    	
	    }
	    /**
	     * Loads the url into imageView through the shared ImageLoader, with options that cache on
	     * the sdcard. The bar is hidden on both failure and completion, so it shows only while
	     * loading. A null imageView skips the load and leaves the bar as it is.
	     */
	    private void showImage(String url,final ImageView imageView,final ProgressBar bar){
	    	if(imageView!=null){
	    		ImageLoader.getInstance().displayImage(url, imageView, new ImageOptionsUtils().getOptionsWithSdcardCache(),  new SimpleImageLoadingListener(){
	    			@Override
	    			public void onLoadingStarted(String imageUri, View view) {
	    				
	    			}
	    			@Override
	    			public void onLoadingFailed(String imageUri, View view,
	    					FailReason failReason) {
	    				bar.setVisibility(View.GONE);
	    			}
	    			@Override
	    			public void onLoadingComplete(String imageUri, View view,
	    					Bitmap loadedImage) {
	    				bar.setVisibility(View.GONE);
	    			}
	    	});
	    	}
	    }
	    
	    /**
	     * Picks the indicator image from the page count and the selected page. Pages past those
	     * listed fall to the last image: num 3 with page 2 shows index_three_03. A count of 1
	     * leaves the current image as it is, and 0 or more than 5 matches no case.
	     */
	    private void showViewPagerLogo(int num,int page){
	    	switch(num){
	    	case 1:
	    		
	    		break;
	    	case 2:
	    		if(page==0){
	    			pageLogo.setBackgroundResource(R.drawable.index_two_01);
	    		}
	    		else{
	    			pageLogo.setBackgroundResource(R.drawable.index_two_02);
	    		}
	    		break;
	    	case 3:
				if(page==0){
					pageLogo.setBackgroundResource(R.drawable.index_three_01);
	    		}
	    		else if(page==1){
	    			pageLogo.setBackgroundResource(R.drawable.index_three_02);
	    		}
	    		else{
	    			pageLogo.setBackgroundResource(R.drawable.index_three_03);
	    		}
	    		break;
	    	case 4:
				if(page==0){
					pageLogo.setBackgroundResource(R.drawable.index_four_01);
	    		}
	    		else if(page==1){
	    			pageLogo.setBackgroundResource(R.drawable.index_four_02);
	    		}
	    		else if(page==2){
	    			pageLogo.setBackgroundResource(R.drawable.index_four_03);
	    		}
	    		else{
	    			pageLogo.setBackgroundResource(R.drawable.index_four_04);
	    		}
	    		
	    		break;
	    	case 5:
				if(page==0){
					pageLogo.setBackgroundResource(R.drawable.index_five_01);
	    		}
	    		else if(page==1){
	    			pageLogo.setBackgroundResource(R.drawable.index_five_02);
	    		}
	    		else if(page==2){
	    			pageLogo.setBackgroundResource(R.drawable.index_five_03);
	    		}
	    		else if(page==3){
	    			pageLogo.setBackgroundResource(R.drawable.index_five_04);
	    		}
	    		else{
	    			pageLogo.setBackgroundResource(R.drawable.index_five_05);
	    		}
	    		
	    		break;
	    	
	    	}
	    }
	    
	    /**
	     * Builds the name as the sdcard path plus "/meltavex/", the flattened list URL, and
	     * "pageSize+20+sys+android". delete() just returns false when the file is absent.
	     */
	    private void delCache(){
	    	String path = DirUtils.DirDefaultManager().getSdcardPath() + "/meltavex/";
	    	String url = getCacheDecodeString(ServerInterfaceUtils.index_view_get_list_data);
	    	File file = new File(path+url+"pageSize+"+dataPageSize+"+sys+android"); 
	    	file.delete();
	    }
	    private String getCacheDecodeString(String url) {
	        if (url != null)
	            return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	        return null;
	    }
	    
	    private void showBeginLoadDataLayout() {

	            this.layoutOne.setVisibility(View.GONE);
	            this.layoutTwo.setVisibility(View.GONE);
	            this.layoutThree.setVisibility(View.VISIBLE);

	    }
	    
	    /**
	     * Besides switching layouts, a success registers the pager-height listener.
	     */
	    private void showLoadDataSuccess() {
	  
	        this.layoutOne.setVisibility(View.VISIBLE);
	        this.layoutTwo.setVisibility(View.GONE);
	        this.layoutThree.setVisibility(View.GONE);
	        getViewPagerHeight();
	
	    }
	    
	    private void showLoadDataErrorLayout() {

	        this.layoutOne.setVisibility(View.GONE);
	        this.layoutTwo.setVisibility(View.VISIBLE);
	        this.layoutThree.setVisibility(View.GONE);
	        
	    }
	    
	    /**
	     * The worker only sleeps. Pager changes are posted to the main thread, where views may be
	     * touched. The first tick runs at once and does nothing while there are no pages.
	     * imageIndex wraps after the last page, so 3 pages cycle 0,1,2,0 every 5 seconds. An
	     * interrupt is printed and the loop continues. The loop ends at the first tick after the
	     * activity (the context) is destroyed.
	     */
	    private void loopShowImage(){
	    		new Thread(new Runnable(){

					@Override
					public void run() {
						// The cast requires the context to be an Activity, and
						// Activity.isDestroyed needs API level 17. The check runs once per tick.
						while(!((Activity) context).isDestroyed()){
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.post(new Runnable(){

								@Override
								public void run() {
									if(listViewPager!=null){
										int length = listViewPager.size();
										if(length!=0){
											// The wrap check runs before use rather than after the
											// increment. If a banner reload shrinks the page
											// count, for example from 5 pages to 2 with imageIndex
											// at 4, the next tick restarts at 0.
											if(imageIndex>length-1){
												imageIndex = 0;
											}
											pager.setCurrentItem(imageIndex);
											imageIndex++;
											
											LogUtils.logDefaultManager().showLog("IndexActivity", "ok");
							    					
										}
									}
								}});
							
							
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
					}
	    			
	    		}).start();
	    		
	    		
	    }
}
