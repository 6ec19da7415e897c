/*
 * Binds a list of string maps to list rows, each showing a game (two logos, name, mode and theme,
 * a five-star rating) and a gift (name, expire time). getView inflates the row layout only when no
 * recycled view is given, caches its child views in a ViewHolder kept as the view's tag, then
 * refills them from the map at that position. The game id and gift id are stored as tags on the
 * two inner layouts, and each layout's click listener reads its tag at click time to open the game
 * or gift detail screen through the adapter's context.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.GivingDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class SeekAdapter extends BaseAdapter{
	/**
	 * Used both to inflate rows and to start the detail activities from the click handlers.
	 */
	private Context context;
	
	/**
	 * Kept as the caller's list, not a copy, so getCount and getItem see whatever it holds when
	 * they are called. Each map is one row, and a key missing from it reads as null.
	 */
	private List<Map<String, String>> list;
	
	public SeekAdapter(Context context,List<Map<String, String>> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular map.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflated with no parent, so the row is not attached here; the list view attaches it
			// after getView returns.
			convertView = LinearLayout.inflate(context, R.layout.seek_list_item, null);
			holder = new ViewHolder();
			holder.gamelogoIv1 = (ImageView)convertView.findViewById(R.id.gamelogoIv1);
			holder.gamelogoIv2 = (ImageView)convertView.findViewById(R.id.gamelogoIv2);
			holder.starIv1 = (ImageView)convertView.findViewById(R.id.starIv1);
			holder.starIv2 = (ImageView)convertView.findViewById(R.id.starIv2);
			holder.starIv3 = (ImageView)convertView.findViewById(R.id.starIv3);
			holder.starIv4 = (ImageView)convertView.findViewById(R.id.starIv4);
			holder.starIv5 = (ImageView)convertView.findViewById(R.id.starIv5);
			holder.gameNameTv = (TextView)convertView.findViewById(R.id.gameNameTv);
			holder.gameNameTv2 = (TextView)convertView.findViewById(R.id.gameNameTv2);
			holder.typeTv1 = (TextView)convertView.findViewById(R.id.typeTv1);
			holder.typeTv2 = (TextView)convertView.findViewById(R.id.typeTv2);
			holder.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
			holder.gameLayout = (LinearLayout)convertView.findViewById(R.id.gameLayout);
			holder.giftLayout = (LinearLayout)convertView.findViewById(R.id.giftLayout);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder); 
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// Any exception from image loading is swallowed, so a bad picture still leaves the text
		// fields below filled.
		try{
			ImageLoaderUtil.getInstanImage(context).ImageLoader(map.get("gift_pic"), holder.gamelogoIv2);
			ImageLoaderUtil.getInstanImage(context).ImageLoader(map.get("pic"), holder.gamelogoIv1);
		}catch(Exception e){
		}
		holder.gameNameTv.setText(map.get("name"));
		holder.gameNameTv2.setText(map.get("gameName"));
		// Both values are joined as strings, so a missing key shows as "null", for example "null |
		// Puzzle".
		holder.typeTv1.setText(map.get("playerModeName")+" | "+map.get("themeName"));
		holder.typeTv2.setText(map.get("giftName"));
		setStar(map.get("starts"),holder);
		holder.timeTv.setText(map.get("expire_time"));//截止时间
		// The ids are rewritten on every bind, so a recycled row's clicks follow the map now
		// shown, not the one it first showed.
		holder.gameLayout.setTag(map.get("id"));//游戏id
		holder.giftLayout.setTag(map.get("giftID"));//礼包id
		// The anonymous listeners below can only capture a final local, so the holder is copied
		// into one.
		final ViewHolder holder1 = holder;
		// A new listener replaces the old one on each bind; it reads the tag when clicked rather
		// than capturing the id now.
		holder.gameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/////////跳转详情/////////////
				Intent gameDetail_intent = new Intent(context,GameDetailActivity.class);	
				// The game id is passed as a String extra under "gameid", together with a fixed
				// "page" value of 1.
				gameDetail_intent.putExtra("gameid", (String)holder1.gameLayout.getTag());
				gameDetail_intent.putExtra("page", 1);
				context.startActivity(gameDetail_intent);
			}
		});
		
		holder.giftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The gift id travels in a Bundle under "giftID"; a row whose map lacks that key
				// passes null.
				bundle.putString("giftID",(String)holder1.giftLayout.getTag());
				intent.putExtras(bundle);
				intent.setClass(context,GivingDetailActivity.class);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so rebinding only sets their contents.
	 */
	public final class ViewHolder{
		public ImageView gamelogoIv1;
		public ImageView gamelogoIv2;
		public ImageView starIv1;
		public ImageView starIv2;
		public ImageView starIv3;
		public ImageView starIv4;
		public ImageView starIv5;
		public TextView gameNameTv;
		public TextView gameNameTv2;
		public TextView typeTv1;
		public TextView typeTv2;
		public TextView timeTv;
		public LinearLayout gameLayout;
		public LinearLayout giftLayout;
	}

	/**
	 * Sets the five star backgrounds from the "starts" string; for example "3" marks the first
	 * three selected and the last two normal. A null or non-numeric string shows no star. A number
	 * outside 0 to 5 matches no case, so the row keeps whatever stars it showed before.
	 */
	private void setStar(String starsStr,ViewHolder holder){
		// Stays 0 when parsing fails, which selects the all-normal case.
		int stars = 0;
		try{
			stars = Integer.parseInt(starsStr);
		}catch(NumberFormatException e){
		}
		// Logs the parsed count, so a missing or bad "starts" value shows up as 0 in the log.
		LogUtils.logDefaultManager().showLog("SeekAdapter", stars+"");
		switch(stars){
		case 0:
			holder.starIv1.setBackgroundResource(R.drawable.star_normal);
			holder.starIv2.setBackgroundResource(R.drawable.star_normal);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 1:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_normal);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 2:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 3:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 4:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_selected);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 5:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_selected);
			holder.starIv5.setBackgroundResource(R.drawable.star_selected);
			break;
		}
	}
}
