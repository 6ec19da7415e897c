/*
 * Binds ranking entries to rows. Each row shows a name, theme and player mode, an optional vote
 * count, a gift area, a download area and a logo loaded through ImageLoaderUtil. getView reuses
 * row views through a ViewHolder kept in the view tag, and reattaches the touch listeners on every
 * call so they act on the current position. Touching the row body highlights it, stores it in the
 * shared currentView field and registers the adapter with ViewPagerScrollListenerManager, so
 * onScroll and onListViewScroll can clear the highlight. Releasing the row opens
 * GameDetailActivity, while the download area hands a DownInfoModel to DownloadUtil.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.DownManageActivity;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.listener.ListViewScrollListener;
import com.meltavex.listener.ViewPagerScrollListener;
import com.meltavex.listener.ViewPagerScrollListenerManager;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.GameRankingDataModel;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

public class GameRankingListViewAdapter extends BaseAdapter implements
		ListViewScrollListener, ViewPagerScrollListener {
	private LayoutInflater mInflater;
	
	private Context context;
	
	/**
	 * The list is read by index on every bind and again inside the touch listeners when a release
	 * fires, so it must still hold that position at release time.
	 */
	private ArrayList<GameRankingDataModel> mData;
	
	/**
	 * Holds the row body highlighted by ACTION_DOWN, or null. It is set only by the row listener
	 * and cleared by both scroll callbacks, so each adapter tracks at most one row at a time.
	 */
	private View currentView;
	
	public GameRankingListViewAdapter(Context context, ArrayList<GameRankingDataModel> data) {
		this.context = context;
		mData = data;
		this.mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available: inflate the layout, look up each
		// child once and store the holder in the tag. Otherwise the tag already holds the holder
		// for the reused view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.game_ranking_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.game_ranking_name);
			holder.topImage = (ImageView)convertView.findViewById(R.id.game_ranking_recommdlogo);
			holder.logoImage = (ImageView)convertView.findViewById(R.id.game_ranking_imagelogo);
			holder.oneDesc = (TextView)convertView.findViewById(R.id.game_ranking_onedesc);
			holder.twoDesc = (TextView)convertView.findViewById(R.id.game_ranking_type);
			holder.fiveDesc = (TextView)convertView.findViewById(R.id.game_ranking_total_like);
			holder.youlibaoLayout = (LinearLayout)convertView.findViewById(R.id.youlibaoLayout);
			holder.nolibaoLayout = (LinearLayout)convertView.findViewById(R.id.nolibaoLayout);
			holder.xiazaiLayout = (LinearLayout)convertView.findViewById(R.id.xiazaiLayout);
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
			holder.down_off = (LinearLayout)convertView.findViewById(R.id.down_off);
			holder.like = (ImageView)convertView.findViewById(R.id.game_ranking_listview_like);
			holder.textLike = (TextView)convertView.findViewById(R.id.game_ranking_like_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each field below is set in both branches because a recycled row keeps the visibility
		// left by the item it showed before.
		holder.name.setText(mData.get(position).getGameName());
		// Any top value other than "0" shows the badge, and INVISIBLE keeps its layout space.
		if(mData.get(position).getTop().equals("0")){
			holder.topImage.setVisibility(View.INVISIBLE);
		}else{
			holder.topImage.setVisibility(View.VISIBLE);
		}
		
		holder.oneDesc.setText(mData.get(position).getThemeName());
		holder.twoDesc.setText(mData.get(position).getPlayerModeName());
		
		// A vote of "0" hides the like icon, its label and the count together. Any other string is
		// shown as the count text itself.
		if(mData.get(position).getVote().equals("0")){
			holder.like.setVisibility(View.INVISIBLE);
			holder.textLike.setVisibility(View.INVISIBLE);
			holder.fiveDesc.setVisibility(View.INVISIBLE);
		}else{
			holder.like.setVisibility(View.VISIBLE);
			holder.textLike.setVisibility(View.VISIBLE);
			holder.fiveDesc.setVisibility(View.VISIBLE);
			holder.fiveDesc.setText(mData.get(position).getVote());
		}
		
		// An empty gift ID shows the "no gift" area. Exactly one of the two gift areas is visible.
		if (mData.get(position).getGiftID().equals("")) {
			holder.nolibaoLayout.setVisibility(View.VISIBLE);
			holder.youlibaoLayout.setVisibility(View.GONE);
		}else{
			holder.nolibaoLayout.setVisibility(View.GONE);
			holder.youlibaoLayout.setVisibility(View.VISIBLE);
		}
		
		// Only a link ending in ".apk" enables the download area. For example "game.apk" shows
		// xiazaiLayout, while "#" or a link to a page shows the down_off area, which only reports
		// that no download exists.
		if("#".equals(mData.get(position).getDownloadLink()) || !mData.get(position).getDownloadLink().endsWith(".apk")){
			holder.down_off.setVisibility(View.VISIBLE);
			holder.xiazaiLayout.setVisibility(View.GONE);
		}else{
			holder.down_off.setVisibility(View.GONE);
			holder.xiazaiLayout.setVisibility(View.VISIBLE);
		}
		
		// Failures while starting the logo load are swallowed, so a bad picture value does not
		// stop the row from binding.
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(mData.get(position).getPic(),
					holder.logoImage);
		} catch (Exception e) {
			
		}
		
		// This final alias is captured by the anonymous listeners below, and all of them color
		// their views through it.
		final ViewHolder boundHolder = holder;
		// Gift area: a press tints it light green, a release clears it to transparent and opens
		// GameDetailActivity with the game id and page 2, and any other action just clears the
		// tint.
		holder.youlibaoLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					boundHolder.youlibaoLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					boundHolder.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					Intent intent = new Intent();
					intent.putExtra("gameid", mData.get(position).getId());
					intent.putExtra("page", 2);
					intent.setClass(context, GameDetailActivity.class);
					context.startActivity(intent);
					break;
				default :
					boundHolder.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
				return true;
			}
		});
		
		   // Shown when the link is not an .apk. A release only shows a toast, and nothing is
		   // downloaded.
		   holder.down_off.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						boundHolder.down_off.setBackgroundColor(Color.parseColor("#e9fae6"));
						break;
					case MotionEvent.ACTION_UP:
						boundHolder.down_off.setBackgroundColor(Color.parseColor("#00000000"));
						Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
						break;
					default :
						boundHolder.down_off.setBackgroundColor(Color.parseColor("#00000000"));
					}
					return true;
				}
		    });
		
		
		// Row body: unlike the smaller areas it resets to opaque white rather than transparent,
		// and a release opens GameDetailActivity with page 1 instead of 2.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// Recorded before registering, so a pager or list scroll that follows can find
					// and clear this row.
					currentView = boundHolder.itemLayout;
					
					boundHolder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					
					// Registering on press lets a ViewPager swipe call onScroll and clear this
					// highlight. ACTION_UP, ACTION_CANCEL and onListViewScroll remove the
					// registration again.
					ViewPagerScrollListenerManager.getInstance().addListener(GameRankingListViewAdapter.this);
					
					break;
				// A swipe that takes the gesture over sends a cancel instead of ACTION_UP.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance().removeListener(GameRankingListViewAdapter.this);
					boundHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				case MotionEvent.ACTION_UP:
					ViewPagerScrollListenerManager.getInstance().removeListener(GameRankingListViewAdapter.this);
					boundHolder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					Intent intent = new Intent();
					intent.putExtra("gameid", mData.get(position).getId());
					intent.putExtra("page", 1);
					intent.setClass(context, GameDetailActivity.class);
					context.startActivity(intent);
					break;
				// Unlike the other areas, a move leaves the row highlighted. It stays that way
				// until ACTION_UP, ACTION_CANCEL or a scroll callback.
				default :
					
				}
				return true;
			}
		});
		
		
		// Shown when the gift ID is empty. A release only shows a toast.
		holder.nolibaoLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					boundHolder.nolibaoLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					boundHolder.nolibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					Toast.makeText(context, "没有礼包", Toast.LENGTH_SHORT).show();
					break;
				default :
					boundHolder.nolibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
				return true;
			}
		});
		
		// Download area: a release builds a DownInfoModel from this position and starts
		// DownloadUtil. Results come back only through errorCallBack.
		holder.xiazaiLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					boundHolder.xiazaiLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					boundHolder.xiazaiLayout.setBackgroundColor(Color.parseColor("#00000000"));
					
					DownInfoModel downModel = new DownInfoModel();
					downModel.setDownUrl(mData.get(position).getDownloadLink());
					downModel.setGameId(mData.get(position).getId());
					downModel.setGameName(mData.get(position).getGameName());
					downModel.setLogoUrl(mData.get(position).getPic());
					// The type line joins player mode and theme with " | ", for example "Single |
					// Puzzle".
					downModel.setType1(mData.get(position).getPlayerModeName() + " | " + mData.get(position).getThemeName());
					
					new DownloadUtil(context, downModel).initDownload(new DownLoadInfoCallBack() {
						
						@Override
						public void errorCallBack(int flag) {
							// Each listed flag code shows a toast, codes 2 and 6 also open
							// DownManageActivity, and codes not listed are ignored.
							switch (flag) {
							case 1:
								Toast.makeText(context, "SD卡已满",
										Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(context, "正在下载",
										Toast.LENGTH_SHORT).show();
								Intent down_intent1 = new Intent(context,
										DownManageActivity.class);
								context.startActivity(down_intent1);
								break;
							case 3:
								Toast.makeText(context, "请插入SD卡",
										Toast.LENGTH_SHORT).show();
								break;
							case 4:
								Toast.makeText(context, "抱歉，暂无下载",
										Toast.LENGTH_SHORT).show();
								break;
							case 6:
								Toast.makeText(context, "开始下载",
										Toast.LENGTH_SHORT).show();
								Intent down_intent = new Intent(context,
										DownManageActivity.class);
								context.startActivity(down_intent);
								break;
							}
						}
						
						@Override
						public void downloadSizeCallBack(int totalSize, int downloadSize) {
							
						}
					});
				
					break;
				default :
					boundHolder.xiazaiLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
				return true;
			}
		});
		return convertView;
	}
	
	
	/**
	 * Caches a row's child views so a recycled row skips findViewById. Each inflated view keeps
	 * one holder in its tag.
	 */
	public final class ViewHolder {
		public TextView name;
		public ImageView topImage;
		public ImageView logoImage;
		public TextView oneDesc;
		public TextView twoDesc;
		public TextView fiveDesc;
		public LinearLayout youlibaoLayout;
		public LinearLayout nolibaoLayout;
		public LinearLayout xiazaiLayout;
		public LinearLayout itemLayout;
		public LinearLayout down_off;
		public ImageView like;
		public TextView textLike;
	}

	@Override
	public void onListViewScroll() {
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView = null;
			
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
		}
	}

	@Override
	public void onScroll() {
		// Clears the highlight only. The pager registration stays until ACTION_UP, ACTION_CANCEL
		// or onListViewScroll.
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView = null;
		}
	}

}
