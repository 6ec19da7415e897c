/*
 * Builds the rows of a gift ranking list from a list of GivingRankingDataModel items. Each row
 * shows the game name, a type label, the gift name with its expiry, the share of codes left, and
 * one of three buttons. Touching a row tints it and registers the adapter with
 * ViewPagerScrollListenerManager. Lifting the finger clears the tint and opens
 * GivingDetailActivity for that gift. A list or pager scroll during the press clears the tint
 * through the two listener callbacks. The pressed row is kept in currentView, which the touch
 * handler and both scroll callbacks share.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.GivingDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.ListViewScrollListener;
import com.meltavex.listener.ViewPagerScrollListener;
import com.meltavex.listener.ViewPagerScrollListenerManager;
import com.meltavex.model.GivingRankingDataModel;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class GivingRankingListViewAdapter extends BaseAdapter implements ListViewScrollListener,ViewPagerScrollListener{
	private ArrayList<GivingRankingDataModel> mData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The row layout that got the last ACTION_DOWN, or null when no row is tinted; both scroll
	 * callbacks reset it to null, so a second scroll does nothing.
	 */
	private View currentView;
	@Override
	 public void onListViewScroll() {
		// A list scroll ends the press, so the tint is cleared and the adapter leaves the pager
		// manager as well.
		if(currentView!=null){
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
			currentView=null;
		
		}
	 }
	 /**
	    * 自定义控件集合
	    */
	   public final class ViewHolder{
	         public ImageView topImage;
	         public ImageView logoImage;
	         public TextView typeName;
	         public TextView gameName;
	         public TextView giftName;
	         public ProgressBar bar;
	         public TextView percent;
	         public Button getBtn;
	         public Button getBtnDisable;
	         public Button taohaoBt;
	         public LinearLayout itemLayout;
	      }
	 
	 public GivingRankingListViewAdapter(Context context,ArrayList<GivingRankingDataModel> data )
     {
		 // The list is held by reference, so getCount and getView always read its current
		 // contents.
		 this.mData=data;
         this.mInflater = LayoutInflater.from(context);
         this.context=context;
     }

	 @Override
	 public int getCount()
     {
         return mData.size();
     }

     @Override
     public Object getItem(int arg0)
     {
         return null;
     }

     @Override
     public long getItemId(int arg0)
     {
         return 0;
     }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 View view=null;
         // Each call inflates a fresh row and holder and ignores convertView, so no listener or
         // visibility state carries over from an earlier row.
         final ViewHolder holder = new ViewHolder();
     	  view = mInflater.inflate(R.layout.giving_ranking_listview_item,null);
     	holder.topImage = (ImageView) view.findViewById(R.id.index_slideview_giving_recommdlogo);
     	holder.logoImage = (ImageView)view.findViewById(R.id.index_slideview_giving_imagelogo);
     	holder.typeName =  (TextView) view.findViewById(R.id.index_slideview_giving_game_type);
     	holder.gameName = (TextView) view.findViewById(R.id.index_slideview_giving_game_name);
     	holder.giftName = (TextView) view.findViewById(R.id.index_slideview_giving_gift_name);
     	holder.bar = (ProgressBar) view.findViewById(R.id.index_slideview_giving_progress_bar);
     	holder.percent = (TextView) view.findViewById(R.id.index_slideview_giving_percent);
     	holder.getBtn = (Button) view.findViewById(R.id.index_slideview_giving_get);
     	holder.getBtnDisable = (Button) view.findViewById(R.id.index_slideview_giving_get_disable);;
     	holder.taohaoBt= (Button) view.findViewById(R.id.taohaoBt);
     	holder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        view.setTag(holder);   
        
		holder.gameName.setText(mData.get(position).getGameName()); 	
		// The listener returns true for every event, so the row keeps the whole gesture and still
		// receives ACTION_UP or ACTION_CANCEL after ACTION_DOWN.
		holder.itemLayout.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// currentView is set before registering, so a scroll callback that arrives
					// mid-press can find and reset this row.
					currentView = holder.itemLayout;
			         holder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
			         ViewPagerScrollListenerManager.getInstance().addListener(GivingRankingListViewAdapter.this);
					break;
				// Only ACTION_UP opens the detail screen. A cancelled touch, as when a swipe takes
				// the gesture over, only ends the press.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance().removeListener(GivingRankingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				case MotionEvent.ACTION_UP:
					ViewPagerScrollListenerManager.getInstance().removeListener(GivingRankingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					Intent intent=new Intent();
		            Bundle bundle=new Bundle();
		            // The detail screen gets only the gift id; mData is read at touch time, not
		            // bind time.
		            bundle.putString("giftID", mData.get(position).getGiftID());
		            intent.putExtras(bundle);
		            intent.setClass(context, GivingDetailActivity.class);
		            context.startActivity(intent);
					break;
				default:
					break;
				}
				return true;
			}
		});
    	// Only type "1" shows topImage. INVISIBLE keeps its space in the layout. Any other type
    	// value leaves the label and image as inflated.
    	if(mData.get(position).getType().equals("1")){
    		holder.typeName.setText("[页游]");
    		holder.topImage.setVisibility(View.VISIBLE);
    	}else if(mData.get(position).getType().equals("2")){
    		holder.typeName.setText("[端游]");
    		holder.topImage.setVisibility(View.INVISIBLE);
    	}else if(mData.get(position).getType().equals("3")){
    		holder.typeName.setText("[手游]");
    		holder.topImage.setVisibility(View.INVISIBLE);
    	}
    	
    	
    	/**
    	 * 设置礼包和剩余时间
    	 */
    	String giftNameHtml="<font color='#2dbd00'>"+mData.get(position).getGiftName()+"</font><font color='#717171'>|"+mData.get(position).getExpire_time()+"</font>";
		
    	holder.giftName.setText(Html.fromHtml(giftNameHtml));
    	
    	/**
    	 * 进度条处理
    	 */
		Long total=new Long(mData.get(position).getGift_total());
		// For surplusTotal, the == 0 test unboxes the Long and compares it as a long.
		Long surplusTotal=new Long(mData.get(position).getSurplus_total());
		if(surplusTotal==0){
			// When nothing is left, the bar's progress is not set and stays at its layout value.
			holder.percent.setText("0%");
		}else{
			// Float division before the int cast truncates the result: 50 of 200 gives 0.25 and
			// "25%", while 199 of 200 gives 0.995, then 99.5, then 99.
			float rate=(float)surplusTotal/total;
			holder.percent.setText((int)(rate*100)+"%");
			holder.bar.setProgress((int)(rate*100));
		}
		//按钮显示：按剩余数量和礼包状态决定显示领号、淘号或已结束按钮
		if(surplusTotal==0){
			if(mData.get(position).getGift_status().equals("1")){
				holder.getBtn.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.VISIBLE);
				holder.taohaoBt.setVisibility(View.GONE);
				addGetDisableBtnEvent(holder.getBtnDisable,position);
			}else{
				holder.getBtn.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.VISIBLE);
				addTaohaoBt(holder.taohaoBt,position);
			}
		}else{
			if(mData.get(position).getGift_status().equals("1")){
				holder.getBtn.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.VISIBLE);
				addGetDisableBtnEvent(holder.getBtnDisable,position);
			}else{
				holder.getBtn.setVisibility(View.VISIBLE);
				holder.getBtnDisable.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.GONE);
				addGetBtnEvent(holder.getBtn,position);
				// A cost of "0" keeps the button's layout text; any other value replaces it with
				// the coin cost.
				if(!mData.get(position).getNeed_coin().equals("0")){
					holder.getBtn.setText(mData.get(position).getNeed_coin()+"金币");
				}
			}
		}

		// Any exception from the image load is swallowed, so the row is still returned without its
		// logo.
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(
					mData.get(position).getPic(), holder.logoImage);
		} catch (Exception e) {
		}
        return view;
	}
	/**
	 * The disabled button only shows a toast; it makes no request.
	 */
	private void addGetDisableBtnEvent(Button btn,final int i) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "发号已结束，请关注下次活动!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void addTaohaoBt(Button button,final int i) {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Position i is fixed at bind time, but mData is read at click time, so the click
				// uses whatever item is at that index then.
				GivingDetailActivity.taoHaoBt(context, mData.get(i).getGiftID());
			}
		});
	}

	private void addGetBtnEvent(Button btn,final int i) {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The gift id, coin cost and game name go to GivingDetailActivity.get, all read
				// from mData when the button is clicked.
				GivingDetailActivity.get(context,mData.get(i).getGiftID(),mData.get(i).getNeed_coin(),mData.get(i).getGameName());
			}
		});
	}
	@Override
	public void onScroll() {
		// Unlike onListViewScroll, this only resets the tint and leaves the pager registration as
		// it is; ACTION_UP or ACTION_CANCEL removes it.
		if(currentView!=null){
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView=null;
		}
		
	}
}
