/*
 * Binds gift entries to rows. Each row shows a game type label, a top badge, the game name, the
 * gift name with its expiry, the remaining stock as a percentage and progress bar, and one of
 * three action buttons. getView inflates a new row on every call, so each row's views start from
 * the layout defaults. The flog tab value passed to the constructor decides whether type labels
 * appear and is forwarded to GivingDetailActivity. Touching a row highlights it, stores it in
 * currentView and registers the adapter with ViewPagerScrollListenerManager until release, cancel
 * or a list scroll.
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
import com.meltavex.model.GivingModel;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class GivingListViewAdapter extends BaseAdapter implements ListViewScrollListener, ViewPagerScrollListener {
	private LayoutInflater mInflater;
	
	private ArrayList<GivingModel> mData;
	
	private Context context;
	
	/**
	 * Set on ACTION_DOWN and nulled only by the two scroll callbacks, so after a release it still
	 * points at the released row until the next scroll.
	 */
	private View currentView;
	
	private String flog; //多标签控制
	
	private boolean isRMTJ = false; //是否是热门推荐页面
	
	public GivingListViewAdapter(Context context, ArrayList<GivingModel> data, String flog) {
		mData = data;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.flog = flog;
		// flog must be non-null because equals is called on it. Only "4" turns on the type
		// prefixes.
		if(flog.equals("4")){  //热门推荐标签，显示游戏类型。
			isRMTJ = true;
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call inflates and wires a fresh row, so nothing from a
		// previously shown item carries over.
		View view = mInflater.inflate(R.layout.index_slideview_giving_listview_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.topImage = (ImageView)view.findViewById(R.id.index_slideview_giving_recommdlogo);
		holder.logoImage = (ImageView)view.findViewById(R.id.index_slideview_giving_imagelogo);
		
		holder.typeName = (TextView)view.findViewById(R.id.index_slideview_giving_game_type);
		holder.gameName = (TextView)view.findViewById(R.id.index_slideview_giving_game_name);
		holder.giftName = (TextView)view.findViewById(R.id.index_slideview_giving_gift_name);
		holder.bar = (ProgressBar)view.findViewById(R.id.index_slideview_giving_progress_bar);
		holder.percent = (TextView)view.findViewById(R.id.index_slideview_giving_percent);
		holder.getBtn = (Button)view.findViewById(R.id.index_slideview_giving_get);
		holder.getBtnDisable = (Button)view.findViewById(R.id.index_slideview_giving_get_disable);
		holder.taohaoBt = (Button)view.findViewById(R.id.taohaoBt);
		holder.itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
		
		view.setTag(holder);
		
		// The listener reads holder directly because holder is final and belongs only to this
		// fresh row.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentView = holder.itemLayout;
					ViewPagerScrollListenerManager.getInstance().addListener(GivingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					ViewPagerScrollListenerManager.getInstance().removeListener(GivingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The detail screen receives the gift ID and the current tab value under
					// "nowTopType".
					bundle.putString("giftID", mData.get(position).getGiftID());
					bundle.putString("nowTopType", flog);
					intent.putExtras(bundle);
					intent.setClass(context, GivingDetailActivity.class);
					context.startActivity(intent);
					break;
				// A swipe that takes the gesture over sends a cancel instead of ACTION_UP.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance().removeListener(GivingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
				// Consuming ACTION_DOWN is what lets ACTION_UP reach this listener. With no
				// default branch, a finger move keeps the highlight until release, cancel or a
				// scroll callback.
				return true;
			}
		});
		
		// Type labels are filled only on the tab where isRMTJ is set, and other tabs get an empty
		// string. A type outside "1" to "3" leaves the layout's text. The badge visibility set
		// here is overwritten by the top check below.
		if(mData.get(position).getGameType().equals("1")){
			holder.typeName.setText(isRMTJ ? "[页游] " : "");
			holder.topImage.setVisibility(View.INVISIBLE);
		}else if(mData.get(position).getGameType().equals("2")){
			holder.typeName.setText(isRMTJ ? "[端游] " : "");
			holder.topImage.setVisibility(View.INVISIBLE);
		}else if(mData.get(position).getGameType().equals("3")){
			holder.typeName.setText(isRMTJ ? "[手游] " : "");
			holder.topImage.setVisibility(View.INVISIBLE);
		}
		
		// Only a top value of "1" shows the badge.
		if(mData.get(position).getTop().equals("1")){
			holder.topImage.setVisibility(View.VISIBLE);
		}else{
			holder.topImage.setVisibility(View.INVISIBLE);
		}
		
		holder.gameName.setText(mData.get(position).getGameName());
		
		// The gift name is shown in green and the expiry in grey, joined by "|" and rendered
		// through Html.fromHtml.
		String html = "<font color='#2dbd00'>" + mData.get(position).getGiftName() + "</font><font color='#717171'>|" + mData.get(position).getExpire_time() + "</font>";
		holder.giftName.setText(Html.fromHtml(html));
		
		Long total = new Long(mData.get(position).getGift_total());
		Long surplusTotal = new Long(mData.get(position).getSurplus_total());
		// With no stock left the text reads "0%", and the bar keeps its layout value.
		if(surplusTotal == 0){
			holder.percent.setText("0%");
		}else{
			// The float cast avoids integer division. A total of 200 with 50 remaining gives 50f /
			// 200 * 100 = 25, shown as "25%" and set as the bar progress.
			holder.percent.setText(((int) ((float)surplusTotal / total * 100)) + "%");
			holder.bar.setProgress((int) ((float)surplusTotal / total * 100));
		}
		// A gift_status of "1" shows the disabled button whatever the stock. Otherwise an empty
		// stock shows the taohao button, and remaining stock shows the get button.
		if(surplusTotal == 0){
			//当礼包数量为零时要判断，是已经领取，还是没领取。
			if(mData.get(position).getGift_status().equals("1")){
				holder.getBtn.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.VISIBLE);
				holder.taohaoBt.setVisibility(View.GONE);
				addGetDisableBtnEvent(holder.getBtnDisable, position);
			}else{
				holder.getBtn.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.VISIBLE);
				addTaohaoBt(holder.taohaoBt, position);
			}
		}else{
			if (mData.get(position).getGift_status().equals("1")) {
				holder.getBtn.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.GONE);
				holder.getBtnDisable.setVisibility(View.VISIBLE);
				addGetDisableBtnEvent(holder.getBtnDisable, position);
			}else{
				holder.getBtn.setVisibility(View.VISIBLE);
				holder.getBtnDisable.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.GONE);
				addGetBtnEvent(holder.getBtn, position);
				//当需要金币的礼包，显示金币数 。
				if(!mData.get(position).getNeed_coin().equals("0")){
					// For example a need_coin of "10" relabels the button "10金币", while "0" leaves
					// the layout's label.
					holder.getBtn.setText(mData.get(position).getNeed_coin() + "金币");
				}
			}
		}
		
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(mData.get(position).getPic(),
					holder.logoImage);
		} catch (Exception e) {
		}
		
		return view;
	}
	
	public final class ViewHolder {
		public ImageView topImage;   //推荐角标
		public ImageView logoImage;  //游戏logo
		public TextView typeName;    //游戏类型
		public TextView gameName;    //游戏名称
		public TextView giftName;    //礼包名称
		public TextView percent;     //百分比
		public ProgressBar bar;      //进度条
		public Button getBtn;        //领取
		public Button getBtnDisable; //不可领取
		public Button taohaoBt;     //淘号
		public LinearLayout itemLayout; //礼包一栏的选择item。
	}
	
	/**
	 * 不可领取按钮事件：提示发号已结束
	 */
	private void addGetDisableBtnEvent(Button btn, final int position) {
		// The position is unused here, and every disabled button shows the same toast.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "发号已结束，请关注下次活动!",
						Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	/**
	 * 领取按钮点击
	 */
	private void addGetBtnEvent(Button btn, final int position) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Claiming is delegated to GivingDetailActivity.get with the gift ID, coin cost
				// and game name, read at click time.
				GivingDetailActivity.get(context,
						mData.get(position).getGiftID(),
						mData.get(position).getNeed_coin(),
						mData.get(position).getGameName());
			}
		});
	}
	
	
	private void addTaohaoBt(Button button, final int position) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to GivingDetailActivity.taoHaoBt, passing only the gift ID.
				GivingDetailActivity.taoHaoBt(context, mData.get(position).getGiftID());
			}
		});
	}
	

	@Override
	public void onListViewScroll() {
		// Does nothing when no row is tracked. Otherwise it restores white, unregisters from the
		// pager manager and forgets the row.
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
			
			currentView = null;
		}
	}

	/**
	 * Clears the highlight only; the registration is removed on ACTION_UP, ACTION_CANCEL or
	 * onListViewScroll.
	 */
	@Override
	public void onScroll() {
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView = null;
		}
	}

}
