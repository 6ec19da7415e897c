/*
 * Binds a list of gift-code records to rows, each showing a game logo, name, shortened code, an
 * activation label and an expiry time. Row views are reused through a holder, and every bind
 * reattaches the copy, detail, dialog and touch handlers for the current position. Only one row's
 * bottom bar is open at a time. The adapter field view points at the open bar and openItem at its
 * record, so a reused view shows the right state. A tap also posts the row position to
 * WelfareActivity.handler.
 */
package com.meltavex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.component.AlertDialogGrivingCodeComponent;
import com.meltavex.kaifu.GivingDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.kaifu.WelfareActivity;
import com.meltavex.model.WelfareDataModel;
import com.meltavex.utils.ClipboardUtils;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 用户礼包信息
 * 
 */

@SuppressLint("ResourceAsColor")
public class WelfareListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held as passed in; getCount, getItem and every bind read this same list, so the caller's
	 * changes appear after notifyDataSetChanged.
	 */
	private ArrayList<WelfareDataModel> mData;

	public WelfareListViewAdapter(Context context,
			ArrayList<WelfareDataModel> list) {
		this.context = context;
		this.mData = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when items are inserted or removed ahead
		// of a row.
		return position;
	}

	/**
	 * The bottom bar currently shown open, or null; a tap on another row hides this one before
	 * opening the new one.
	 */
	private View view = null;
	/** The item whose bar a tap opened, or null; kept so a rebind shows it open. */
	private WelfareDataModel openItem = null;

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为null的时候初始化convertView。
		ViewHolder holder = null;
		// A new row is inflated and its children are looked up once; reused rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.welfare_listview_item, null);
			holder = new ViewHolder();
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.index_slideview_new_imagelogo);
			holder.gameName = (TextView) convertView
					.findViewById(R.id.welfare_listview_game_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.welfare_listview_num);
			holder.oneDesc = (TextView) convertView
					.findViewById(R.id.welfare_listview_one_desc);
			holder.expiredTime = (TextView) convertView
					.findViewById(R.id.welfare_listview_expired_time);
			holder.copy = (Button) convertView
					.findViewById(R.id.welfare_listview_copy);
			holder.bottomBar = (LinearLayout) convertView
					.findViewById(R.id.welfare_listview_item_layout_bottom);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.welfare_listview_detail_bottom_layout);
			holder.delLayout = (LinearLayout) convertView
					.findViewById(R.id.welfare_listview_del_bottom_layout);
			holder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.itemLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gameName.setText(mData.get(position).getGameName());
		// Codes of 10 or more characters show their first 9 and an ellipsis, e.g. "ABCDEFGHIJK"
		// (11) becomes "ABCDEFGHI...". A code of exactly 10 is cut too.
		if (mData.get(position).getNum().length()>=10) {
			String num=mData.get(position).getNum();
			holder.num.setText(num.substring(0, 9)+"...");
		}else {
			holder.num.setText(mData.get(position).getNum());
		}
		// Listeners are set again on every bind because a reused holder may have held another
		// position, and each closure captures the position it was bound for.
		addCopyEvent(holder.copy, position);
		addDetailEvent(holder.detailLayout, position);
		
		// Any occurrence of "http" in the activation URL selects the website-activation label; an
		// empty URL gets the in-game label.
		if (mData.get(position).getActivation_url().indexOf("http")!=-1) {
			holder.oneDesc.setText("官网激活");
		}else {
			holder.oneDesc.setText("游戏内激活");
		}
		holder.expiredTime.setText(mData.get(position).getExpireTime());
		// The model flag sets the initial state, and the item opened by a tap stays open on every
		// bind; the tracker follows the open row into the view it is bound to now.
		if (mData.get(position).isShowBottom() || mData.get(position) == openItem) {
			holder.bottomBar.setVisibility(View.VISIBLE);
			view = holder.bottomBar;
		} else {
			holder.bottomBar.setVisibility(View.GONE);
			if (view == holder.bottomBar) view = null;
		}
		// Any exception from the image loader is swallowed, so the row is still returned.
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(
					mData.get(position).getPic(), holder.logoImage);
		} catch (Exception e) {
		}
		// A final copy of the holder lets the touch listener reach this row's views.
		final ViewHolder currentHolder = holder;
		holder.itemLayout.setOnTouchListener(new  OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Press highlights the row green; a move, release or any other action restores
				// white.
				case MotionEvent.ACTION_DOWN:
					currentHolder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				
				case MotionEvent.ACTION_MOVE:
					currentHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				case MotionEvent.ACTION_UP:
					// The row position goes out as the message's what value.
					WelfareActivity.handler.sendEmptyMessage(position);
					currentHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					//展开与闭合
					if (view != null) {
						if (currentHolder.bottomBar != view) {
							view.setVisibility(View.GONE);
							view = currentHolder.bottomBar;
							view.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.GONE);
							view = null;
						}
					} else {
						view = currentHolder.bottomBar;
						view.setVisibility(View.VISIBLE);
					}
					// Records which item is open so later binds keep its bar visible; closing
					// clears it.
					openItem = view != null ? mData.get(position) : null;
					break;
				default:
					currentHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				// Returning true consumes every touch event on the row, so the row gets no click
				// events of its own.
				return true;
			}
		});
		holder.delLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a dialog built with this row's code.
				AlertDialogGrivingCodeComponent d=new AlertDialogGrivingCodeComponent(context, mData.get(position).getNum());
				d.showDialog();
			}
		});
	

		return convertView;
	}

	private void addCopyEvent(Button btn, final int pos) {

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Copies the full code, not the shortened text shown in the row.
				new ClipboardUtils().copyToClipboard(context,
						mData.get(pos).getNum());

			}
		});
	}

	private void addDetailEvent(LinearLayout layout, final int pos) {
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The record id travels to the detail screen under the key "giftID".
				bundle.putString("giftID", mData.get(pos).getId());
				intent.putExtras(bundle);
				intent.setClass(context, GivingDetailActivity.class);
				context.startActivity(intent);
			}
		});
	}

	private void addDelEvent(LinearLayout layout, final int pos) {
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the record id as a long toast.
				Toast.makeText(context,
						mData.get(pos).getId(), Toast.LENGTH_LONG)
						.show();
				
			}
		});
	}

	/***
	 * 实体类
	 * 
	 */
	public final class ViewHolder {
		// 左侧logo
		public ImageView logoImage;
		// 游戏名称
		public TextView gameName;
		// 激活码
		public TextView num;
		// 一句话介绍
		public TextView oneDesc;
		public TextView expiredTime;
		// 复制按钮
		public Button copy;
		/**
		 * The bar opened and closed by tapping the row; detailLayout and delLayout sit inside it.
		 */
		public LinearLayout bottomBar;
		public LinearLayout detailLayout;
		public LinearLayout delLayout;
		public RelativeLayout itemLayout;
	}

}
