/*
 * Turns each IndexNewListViewModel into a list row with its name, two descriptions, logo, star
 * rating, a pinned marker and gift-pack and download areas, then turns touches on those areas into
 * highlights, toasts, detail-screen launches or a download. getView binds the data and attaches
 * raw touch listeners that consume every event, so press highlighting is done by hand. The shared
 * currentView field holds the last pressed row, and the adapter registers itself with
 * ViewPagerScrollListenerManager on that press so that onScroll and onListViewScroll can clear the
 * highlight when the pager or the list moves. Downloads go through DownloadUtil, and
 * addDownloadEvent maps its result flags to toasts or DownManageActivity.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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
import com.meltavex.model.IndexNewListViewModel;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 首页—最新列表
 */
public class IndexNewListViewAdapter extends BaseAdapter implements ListViewScrollListener,ViewPagerScrollListener{
	/**
	 * Held by reference rather than copied, so the caller's later changes to the list show up once
	 * the adapter is told the data changed.
	 */
	private ArrayList<IndexNewListViewModel> mData;
	private LayoutInflater mInflater;	
	private Context context;
	/**
	 * Row layout that is currently highlighted, or null. It is one field for all rows, so a second
	 * press replaces the first.
	 */
	private View currentView=null;
	public IndexNewListViewAdapter(Context context,ArrayList<IndexNewListViewModel> listData){
		this.context = context;
		this.mData = listData;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for the same game if the list is reordered.
		return position;
	}
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated. Recycled rows reuse the
        // holder stored as their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.index_slideview_new_listview_item, null);
            holder = new ViewHolder();
            holder.name         = (TextView) convertView.findViewById(R.id.index_slideview_new_name);
            holder.topImage     = (ImageView) convertView.findViewById(R.id.index_slideview_new_recommdlogo);
            holder.logoImage    = (ImageView) convertView.findViewById(R.id.index_slideview_new_imagelogo);
            holder.oneDesc      = (TextView) convertView.findViewById(R.id.index_slideview_new_onedesc);
            holder.twoDesc      = (TextView) convertView.findViewById(R.id.index_slideview_new_type);
            holder.youlibaoLayout  = (LinearLayout) convertView.findViewById(R.id.youlibaoLayout);
            holder.nolibaoLayout  = (LinearLayout) convertView.findViewById(R.id.nolibaoLayout);
            holder.itemLayout  = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            holder.downloadImage= (LinearLayout) convertView.findViewById(R.id.index_slideview_new_download);
            holder.star1        = (ImageView)convertView.findViewById(R.id.index_slideview_new_star_one);
            holder.star2        = (ImageView)convertView.findViewById(R.id.index_slideview_new_star_two);
            holder.star3        = (ImageView)convertView.findViewById(R.id.index_slideview_new_star_three);
            holder.star4        = (ImageView)convertView.findViewById(R.id.index_slideview_new_star_four);
            holder.star5        = (ImageView)convertView.findViewById(R.id.index_slideview_new_star_five);
            holder.down_off = (LinearLayout) convertView.findViewById(R.id.down_off);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A URL of "#", or one that does not end in ".apk" (for example "game.zip"), shows the
        // down_off area instead of the download button. Both branches set both views because a
        // recycled row keeps the visibility from its last bind.
        if("#".equals(mData.get(position).getDownloadUrl())||!mData.get(position).getDownloadUrl().endsWith(".apk")){
        	holder.down_off.setVisibility(View.VISIBLE);
        	holder.downloadImage.setVisibility(View.GONE);
        }else{
        	holder.down_off.setVisibility(View.GONE);
        	holder.downloadImage.setVisibility(View.VISIBLE);
        }
        holder.name.setText(mData.get(position).getName());
        // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not a
        // row is pinned.
        if(mData.get(position).isTop()){
        	holder.topImage.setVisibility(View.VISIBLE);
        }else{
        	holder.topImage.setVisibility(View.INVISIBLE);
        }
        holder.oneDesc.setText(mData.get(position).getOneDesc());
        holder.twoDesc.setText(mData.get(position).getTwoDesc());
        // showStar fills 1 to 5 stars for those values, and any other count, such as 0 or 7, shows
        // all five empty.
        int star_num = new Integer(mData.get(position).getStar());
        showStar(star_num, holder.star1, holder.star2, holder.star3, holder.star4, holder.star5);
        // With a gift pack, youlibaoLayout shows and nolibaoLayout is removed. Without one,
        // youlibaoLayout is removed and nolibaoLayout stays invisible but keeps its space.
        if(mData.get(position).isHavePack()){
        	holder.youlibaoLayout.setVisibility(View.VISIBLE);
        	holder.nolibaoLayout.setVisibility(View.GONE);
        }else{
        	holder.youlibaoLayout.setVisibility(View.GONE);
        	holder.nolibaoLayout.setVisibility(View.INVISIBLE);
        }
        // Any exception from the image loader is swallowed so the rest of the row still binds. The
        // logo view is not reset in that case.
        try{
        	ImageLoaderUtil.getInstanImage(context).ImageLoader(mData.get(position).getLogoUrl(), holder.logoImage);
        }catch(Exception e){
        	
        }
        // All listeners are attached again on every bind so that their closures capture this
        // position. Otherwise a recycled row would act on the game it showed before.
        addDownloadEvent(holder.downloadImage, position);
        // Final copy of the holder, so the anonymous listeners below can reach this row's views.
        final ViewHolder holderRef = holder;
        // Every listener here returns true and consumes the whole gesture, so no click listener or
        // pressed-state drawable fires. Each area sets and clears its own background.
        holder.down_off.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Everything other than ACTION_DOWN and ACTION_UP (move,
				// cancel) lands in default and drops the highlight.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					holderRef.down_off.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
					break;
				default:
					holderRef.down_off.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});
        // Pressing the row body highlights it and registers for pager scrolls. Lifting the finger
        // opens GameDetailActivity for this game with page 1.
        holder.itemLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Remember the pressed row and register for pager scrolls so a swipe can clear
					// the highlight. Unregistered again on UP, on CANCEL or in onListViewScroll.
					currentView=holderRef.itemLayout;
					ViewPagerScrollListenerManager.getInstance().addListener(IndexNewListViewAdapter.this);
					holderRef.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					// Unregistered before the activity starts, because once the press has ended
					// the pager callback has nothing left to clear.
					ViewPagerScrollListenerManager.getInstance().removeListener(IndexNewListViewAdapter.this);
					Intent intent = new Intent();
					intent.putExtra("gameid", mData.get(position).getId());
					intent.putExtra("page", 1);
					intent.setClass(context, GameDetailActivity.class);
					holderRef.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					context.startActivity(intent);
					break;
				// A swipe that takes the gesture over sends a cancel instead of up.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance().removeListener(IndexNewListViewAdapter.this);
					holderRef.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				// Unlike the other areas, a move leaves the row highlighted. Only the scroll
				// callbacks, ACTION_UP or ACTION_CANCEL reset it.
				default:
					break;
				}
				return true;
			}
		});
        // The gift-pack area opens the same detail screen, but with page 2 as the extra.
        holder.youlibaoLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					holderRef.youlibaoLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					holderRef.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					Intent intent = new Intent();
					intent.putExtra("gameid", mData.get(position).getId());
					intent.putExtra("page", 2);
					intent.setClass(context, GameDetailActivity.class);
					context.startActivity(intent);
					break;
				default:
					holderRef.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});
        // The no-pack area only highlights and shows a toast; it starts nothing.
        holder.nolibaoLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					holderRef.nolibaoLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					holderRef.nolibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					Toast.makeText(context, "没有礼包", Toast.LENGTH_SHORT).show();
					break;
				default:
					holderRef.nolibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});
        return convertView;
    }
	@Override
	public void onListViewScroll() {
		// The null check makes repeated scroll callbacks no-ops once the highlight is gone.
		if(currentView!=null){
			currentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			currentView=null;
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
		}
	}
	/**
	 * 添加下载按钮的点击事件
	 * @param imageView
	 * @param position
	 */
    private void addDownloadEvent(final LinearLayout imageView,final int position){
    	
    	// On ACTION_UP a DownInfoModel is built from this row and handed to a new DownloadUtil,
    	// and the result arrives through errorCallBack.
    	imageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch(ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					imageView.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					imageView.setBackgroundColor(Color.parseColor("#00000000"));
					DownInfoModel downModel = new DownInfoModel();
					downModel.setDownUrl(mData.get(position).getDownloadUrl());
					downModel.setGameId(mData.get(position).getId());
					downModel.setGameName(mData.get(position).getName());
			        downModel.setLogoUrl(mData.get(position).getLogoUrl());
			        // Joins the two descriptions as type then first description: "RPG" and "New
			        // server" give "RPG | New server".
			        downModel.setType1(mData.get(position).getTwoDesc()+" | "+mData.get(position).getOneDesc());
					DownloadUtil downLoadHelper = new DownloadUtil(context,downModel);
					downLoadHelper.initDownload(new DownLoadInfoCallBack() {
						
						@Override
						public void errorCallBack(int flag) {
							// Flags 2 and 6 show a toast and open DownManageActivity. Flags 1, 3
							// and 4 only show a toast, and any other flag does nothing.
							switch(flag){
							case 2:
								Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
								Intent down_intent1 = new Intent(context,DownManageActivity.class);
								context.startActivity(down_intent1);
								break;
							case 1:
								Toast.makeText(context, "SD卡已满", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
								break;
							case 6:
								//表示开始下载
								Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
								Intent down_intent = new Intent(context,DownManageActivity.class);
								context.startActivity(down_intent);
								break;
							case 4:
								Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
								break;
							}
						}
						
						@Override
						public void downloadSizeCallBack(int totalSize, int sofarSize) {
							
						}
					});
					break;
				// A move clears the highlight, the same as the default branch, so dragging off the
				// button un-highlights it.
				case MotionEvent.ACTION_MOVE:
					imageView.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				default:
					imageView.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});
    }
	
	/**
     * 根据游戏的评分显示星级
     */
    private void showStar(int starNum,ImageView star1,ImageView star2,ImageView star3,ImageView star4,ImageView star5){
    	// Every branch sets all five stars because recycled rows would otherwise keep stars from
    	// an earlier game.
    	switch(starNum){
    		case 1:
    			star1.setBackgroundResource(R.drawable.star_selected);
    			star2.setBackgroundResource(R.drawable.star_normal);
    			star3.setBackgroundResource(R.drawable.star_normal);
    			star4.setBackgroundResource(R.drawable.star_normal);
    			star5.setBackgroundResource(R.drawable.star_normal);
    			break;
    		case 2:
    			star1.setBackgroundResource(R.drawable.star_selected);
    			star2.setBackgroundResource(R.drawable.star_selected);
    			star3.setBackgroundResource(R.drawable.star_normal);
    			star4.setBackgroundResource(R.drawable.star_normal);
    			star5.setBackgroundResource(R.drawable.star_normal);
    			break;
    		case 3:
    			star1.setBackgroundResource(R.drawable.star_selected);
    			star2.setBackgroundResource(R.drawable.star_selected);
    			star3.setBackgroundResource(R.drawable.star_selected);
    			star4.setBackgroundResource(R.drawable.star_normal);
    			star5.setBackgroundResource(R.drawable.star_normal);
    			break;
    		case 4:
    			star1.setBackgroundResource(R.drawable.star_selected);
    			star2.setBackgroundResource(R.drawable.star_selected);
    			star3.setBackgroundResource(R.drawable.star_selected);
    			star4.setBackgroundResource(R.drawable.star_selected);
    			star5.setBackgroundResource(R.drawable.star_normal);
    			break;
    		case 5:
    			star1.setBackgroundResource(R.drawable.star_selected);
    			star2.setBackgroundResource(R.drawable.star_selected);
    			star3.setBackgroundResource(R.drawable.star_selected);
    			star4.setBackgroundResource(R.drawable.star_selected);
    			star5.setBackgroundResource(R.drawable.star_selected);
    			break;
    		default:
    			star1.setBackgroundResource(R.drawable.star_normal);
    			star2.setBackgroundResource(R.drawable.star_normal);
    			star3.setBackgroundResource(R.drawable.star_normal);
    			star4.setBackgroundResource(R.drawable.star_normal);
    			star5.setBackgroundResource(R.drawable.star_normal);
    			break;
    	}
    }

    /**
     * Caches the child views of one row, stored as the row's tag in getView.
     */
    public final class ViewHolder{
    	public TextView name,oneDesc,twoDesc;
    	public ImageView topImage,logoImage;
    	public LinearLayout downloadImage,youlibaoLayout,nolibaoLayout,itemLayout;
    	public ImageView star1, star2, star3, star4, star5;
    	public LinearLayout down_off;
    }
	@Override
	public void onScroll() {
		if(currentView!=null){
			currentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			currentView=null;
		}
	}
	/**
	 * A touch listener that returns false, so any view it were set on would pass events on to its
	 * other handlers.
	 */
	OnTouchListener downListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
}
