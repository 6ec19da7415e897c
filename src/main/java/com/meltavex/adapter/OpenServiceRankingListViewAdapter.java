/*
 * Binds a list of ranking models to list rows and turns touches on each row into navigation,
 * toasts or a download. getView fills a recycled or new row through a ViewHolder, then attaches
 * touch listeners that capture that row's position and holder. Pressing the row body highlights
 * it, stores it in currentView and registers the adapter with the pager scroll manager. The two
 * scroll callbacks then clear that highlight, so a swipe after a press does not leave a row
 * coloured.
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
import com.meltavex.model.OpenServiceRankingModel;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 安卓ListView组件的adapter类
 * 
 */
public class OpenServiceRankingListViewAdapter extends BaseAdapter implements ListViewScrollListener,ViewPagerScrollListener {

	/**
	 * 私有成员变量
	 */
	private ArrayList<OpenServiceRankingModel> mData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Row body that is currently highlighted, shared by all rows, so only the last pressed one is
	 * tracked; null when nothing is pressed.
	 */
	private View currentView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public OpenServiceRankingListViewAdapter(Context context,
			ArrayList<OpenServiceRankingModel> data) {
		super();
		this.context = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * mData is used directly, so a null list passed to the constructor fails here on the first
	 * layout.
	 */
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are just positions, so they are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused, with their views cached in the tag; every bound
		// value below must be set again in both branches.
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.open_service_ranking_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.openservice_ranking_name);
			holder.topImage = (ImageView) convertView.findViewById(R.id.openservice_ranking_recommdlogo);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.openservice_ranking_imagelogo);
			holder.oneDesc = (TextView) convertView.findViewById(R.id.openservice_ranking_twodesc);
			holder.twoDesc = (TextView) convertView.findViewById(R.id.openservice_ranking_type);
			holder.fiveDesc = (TextView) convertView.findViewById(R.id.openservice_ranking_openservice_total);
			holder.youlibaoLayout = (LinearLayout) convertView.findViewById(R.id.youlibaoLayout);
			holder.nolibaoLayout = (LinearLayout) convertView.findViewById(R.id.nolibaoLayout);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
			holder.xiazaiLayout = (LinearLayout) convertView.findViewById(R.id.xiazaiLayout);
			holder.down_off = (LinearLayout) convertView.findViewById(R.id.down_off);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mData.get(position).getGameName());
		// getTop, getGiftID and getDownloadLink are compared directly, so a null from any of them
		// throws here.
		if (mData.get(position).getTop().equals("0")) {
			holder.topImage.setVisibility(View.INVISIBLE);
		} else {
			holder.topImage.setVisibility(View.VISIBLE);
		}
		holder.oneDesc.setText(mData.get(position).getThemeName());
		holder.twoDesc.setText(mData.get(position).getPlayerModeName());
		holder.fiveDesc.setText(mData.get(position).getMonth_server_count());
		// An empty gift id shows the no-gift layout as INVISIBLE so it still takes its space,
		// while the gift layout is removed with GONE.
		if (mData.get(position).getGiftID().equals("")) {// 无礼包
			holder.nolibaoLayout.setVisibility(View.INVISIBLE);
			holder.youlibaoLayout.setVisibility(View.GONE);
		} else {
			holder.nolibaoLayout.setVisibility(View.GONE);
			holder.youlibaoLayout.setVisibility(View.VISIBLE);
		}
		// For example a link ending in "game.apk" shows the download button, while "#" or a page
		// link without ".apk" shows the unavailable button.
		if("#".equals(mData.get(position).getDownloadLink())||!mData.get(position).getDownloadLink().endsWith(".apk")){
			holder.down_off.setVisibility(View.VISIBLE);
			holder.xiazaiLayout.setVisibility(View.GONE);
		}else{
			holder.down_off.setVisibility(View.GONE);
			holder.xiazaiLayout.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on every bind, so a recycled row always acts on the current
		// position and never on the one it showed before.
		holder.youlibaoLayout.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							// "#00000000" parses to fully transparent, which undoes the press
							// colour set on ACTION_DOWN.
							holder.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
							Intent intent = new Intent();
							intent.putExtra("gameid", mData.get(position).getId());
							// The page extra is 2 here and 1 for the row body, so the detail
							// screen is opened with a different value for the two entry points.
							intent.putExtra("page", 2);
							intent.setClass(context, GameDetailActivity.class);
							context.startActivity(intent);
							break;
						case MotionEvent.ACTION_DOWN:
							holder.youlibaoLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
							break;
						default:
							holder.youlibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
						}
						return true;
					}
				});

		holder.down_off.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					holder.down_off.setBackgroundColor(Color.parseColor("#00000000"));
					Toast.makeText(context,"抱歉，暂无下载", Toast.LENGTH_SHORT).show();
					break;
				case MotionEvent.ACTION_DOWN:
					holder.down_off.setBackgroundColor( Color.parseColor("#e9fae6"));
					break;
				default:
					holder.down_off.setBackgroundColor( Color.parseColor("#00000000"));
				}
				return true;
			}
		});
		
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The listener is removed before leaving so a later pager scroll does not
					// reach this adapter through the manager.
					ViewPagerScrollListenerManager.getInstance().removeListener(OpenServiceRankingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					Intent intent = new Intent();
					intent.putExtra("gameid", mData.get(position).getId());
					intent.putExtra("page", 1);
					intent.setClass(context, GameDetailActivity.class);
					context.startActivity(intent);
					break;
				case MotionEvent.ACTION_DOWN:
					// Storing the row lets either scroll callback clear the highlight if the
					// gesture becomes a scroll.
					currentView=holder.itemLayout;
					holder.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					ViewPagerScrollListenerManager.getInstance().addListener(OpenServiceRankingListViewAdapter.this);
					break;
				// A swipe that takes the gesture over sends a cancel instead of ACTION_UP.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance().removeListener(OpenServiceRankingListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				// Unlike the buttons, a move keeps the row highlighted; only a scroll callback,
				// ACTION_UP or ACTION_CANCEL resets it.
				default:
					break;
				}
				return true;
			}
		});

		// Only a toast is shown; no navigation happens for rows without a gift.
		holder.nolibaoLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					holder.nolibaoLayout.setBackgroundColor(Color.parseColor("#00000000"));
					Toast.makeText(context, "没有礼包", Toast.LENGTH_SHORT).show();
					break;
				case MotionEvent.ACTION_DOWN:
					holder.nolibaoLayout.setBackgroundColor( Color.parseColor("#e9fae6"));
					break;
				default:
					holder.nolibaoLayout.setBackgroundColor( Color.parseColor("#00000000"));
				}
				return true;
			}
		});

		holder.xiazaiLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					holder.xiazaiLayout.setBackgroundColor(Color.parseColor("#00000000"));
					DownInfoModel model = new DownInfoModel();
					model.setDownUrl(mData.get(position).getDownloadLink());
					model.setGameId(mData.get(position).getId());
					model.setGameName(mData.get(position).getGameName());
					model.setLogoUrl(mData.get(position).getPic());
					// Two model fields are joined for the download record, e.g. "Duel | Fantasy".
					model.setType1(mData.get(position).getPlayerModeName()+ " | " + mData.get(position).getThemeName());
					// The size callback ignores progress; only the error callback gives feedback.
					new DownloadUtil(context,model).initDownload(new DownLoadInfoCallBack() {
							@Override
							public void downloadSizeCallBack(int totalSize,
									int progressSize) {

							}

							@Override
							public void errorCallBack(int errorcode) {
								// Each listed code shows a toast, and codes 2 and 6 also open
								// DownManageActivity; any other code does nothing.
								switch (errorcode) {
								case 1:
									Toast.makeText(context, "SD卡已满",
											Toast.LENGTH_SHORT).show();
									break;
								case 2:
									Toast.makeText(context, "正在下载",
											Toast.LENGTH_SHORT).show();
									Intent down_intent1 = new Intent(
											context,
											DownManageActivity.class);
									context.startActivity(down_intent1);
									break;
								case 3:
									Toast.makeText(context, "请插入SD卡",
											Toast.LENGTH_SHORT).show();
									break;
								case 6:
									Toast.makeText(context, "开始下载",
											Toast.LENGTH_SHORT).show();
									Intent down_intent = new Intent(
											context,
											DownManageActivity.class);
									context.startActivity(down_intent);
									break;
								case 4:
									Toast.makeText(context, "抱歉，暂无下载",
											Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
						});
					break;
				case MotionEvent.ACTION_DOWN:
					holder.xiazaiLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				default:
					holder.xiazaiLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
				return true;
			}
		});
		// Any exception from the image loader is swallowed so the row is still returned and shown.
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(mData.get(position).getPic(), holder.logoImage);
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * 列表组件，可复用的子项目
	 * 
	 */
	public final class ViewHolder {

		/**
		 * name shows the game name and oneDesc, twoDesc and fiveDesc show the theme, player mode
		 * and monthly server count.
		 */
		public TextView name;
		public ImageView topImage;
		public ImageView logoImage;
		public TextView oneDesc;
		public TextView twoDesc;
		public TextView fiveDesc;
		public LinearLayout youlibaoLayout;
		public LinearLayout nolibaoLayout;
		public LinearLayout itemLayout;
		public LinearLayout xiazaiLayout;
		public LinearLayout down_off;

	}

	/**
	 * A list scroll clears the pressed row and also unregisters from the manager, since the press
	 * can no longer end in a tap.
	 */
	@Override
	public void onListViewScroll() {
		if (currentView!=null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView=null;
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
		}
	}

	/**
	 * A pager scroll clears the highlight but leaves the registration in place; it is removed only
	 * on ACTION_UP, ACTION_CANCEL or a list scroll.
	 */
	@Override
	public void onScroll() {
		if (currentView!=null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView=null;
		}
	}

}
