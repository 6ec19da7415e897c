/*
 * Binds a list of string maps, one per gift, to rows that show its name, time and remaining share,
 * and choose one action button from its status. Recycled rows reuse a ViewHolder kept in the row's
 * tag, so every bind resets each text, visibility and listener an earlier position may have left.
 * Button taps go to static methods of GivingDetailActivity, and releasing a touch on the row opens
 * that activity with the gift's id.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.GivingDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class GameDetailTherePageAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	/**
	 * Keeps the given list itself, so changes the caller makes to it show after
	 * notifyDataSetChanged.
	 */
	public GameDetailTherePageAdapter(Context context,
			List<Map<String, String>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none can be recycled, and its views are looked up once into
		// the holder.
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(context, R.layout.game_detail3_list_item,
							null);
			holder = new ViewHolder();
			holder.libaoTv = (TextView) convertView
					.findViewById(R.id.libaoNameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.shengyuTv = (TextView) convertView
					.findViewById(R.id.shengyuTv);
			holder.lingquBt = (Button) convertView
					.findViewById(R.id.lingquBt);
			holder.yijieshuBt = (Button) convertView
					.findViewById(R.id.yijieshuBt);
			holder.yijingquBt=(Button)convertView.findViewById(R.id.yilingquBt);
			holder.taohaoBt = (Button) convertView
					.findViewById(R.id.taohaoBt);
			holder.shengyuPb = (ProgressBar) convertView
					.findViewById(R.id.shengyuPb);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, String> map = list.get(position);
		holder.libaoTv.setText(map.get("name"));
		holder.timeTv.setText(map.get("showTime"));
		// Both counts must be decimal integer strings, or parseInt throws. For a total of 200 with
		// 37 left, 37f/200*100 = 18.5, which the int cast shows as 18% and progress 18.
		int total = Integer.parseInt(map.get("gift_total"));
		int shengyu = Integer.parseInt(map.get("surplus_total"));
		float progress = ((float)shengyu)/total*100;
		holder.shengyuTv.setText(((int)progress) + "%");
		holder.shengyuPb.setProgress((int)progress);
		LogUtils.logDefaultManager().showLog("GameDetailTherePage", shengyu+"=shengyu");
		// Exactly one of the four buttons ends up visible, and each branch sets all four. Status
		// "0" with stock left and an isReceive of "" shows lingquBt, labelled free when need_coin
		// is "0" and with its coin price otherwise; status "0" with stock left and any other
		// isReceive, null included, shows yijingquBt; status "0" with none left shows taohaoBt;
		// any other status, null included, shows yijieshuBt.
		if ("0".equals(map.get("status"))) {
			if (shengyu != 0) {
				if ("".equals(map.get("isReceive"))) {
					if ("0".equals(map.get("need_coin")))
						holder.lingquBt.setText("免费领取");
					else
					holder.lingquBt.setText(map.get("need_coin") + "金币");
					holder.yijieshuBt.setVisibility(View.GONE);
					holder.lingquBt.setVisibility(View.VISIBLE);
					holder.taohaoBt.setVisibility(View.GONE);
					holder.yijingquBt.setVisibility(View.GONE);
				}else{
					holder.yijieshuBt.setVisibility(View.GONE);
					holder.lingquBt.setVisibility(View.GONE);
					holder.taohaoBt.setVisibility(View.GONE);
					holder.yijingquBt.setVisibility(View.VISIBLE);
				}
			} else {
				holder.yijieshuBt.setVisibility(View.GONE);
				holder.lingquBt.setVisibility(View.GONE);
				holder.yijingquBt.setVisibility(View.GONE);
				holder.taohaoBt.setVisibility(View.VISIBLE);
			}
		} else {
			holder.yijieshuBt.setVisibility(View.VISIBLE);
			holder.lingquBt.setVisibility(View.GONE);
			holder.taohaoBt.setVisibility(View.GONE);
			holder.yijingquBt.setVisibility(View.GONE);
			}
		// Listeners are set on every bind so they capture this position's map, not the one a
		// recycled row was built for.
		holder.lingquBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GivingDetailActivity.get(context, map.get("id"), map.get("need_coin"),map.get("gameName"));
			}
		});
		holder.taohaoBt.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GivingDetailActivity.taoHaoBt(context, map.get("id"));

					}
				});
		holder.yijieshuBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "发号已结束，请关注下一次活动", Toast.LENGTH_SHORT).show();
			}
		});
		holder.yijingquBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		final ViewHolder finalHolder = holder;
		// Returning true consumes every touch: down tints the row, up restores white and opens
		// GivingDetailActivity with the id under "giftID", and any other action, such as a move or
		// cancel, only restores white.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					finalHolder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					finalHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("giftID", map.get("id"));
					intent.putExtras(bundle);
					intent.setClass(context,
							GivingDetailActivity.class);
					context.startActivity(intent);
					break;
				default:
					finalHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
				return true;
			}
		});
		return convertView;
	}

	/**
	 * One holder per inflated row, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView libaoTv;
		public TextView timeTv;
		public TextView shengyuTv;
		public Button lingquBt;
		public Button yijieshuBt;
		public Button yijingquBt;
		public Button taohaoBt;
		public ProgressBar shengyuPb;
		public LinearLayout itemLayout;

	}

}
