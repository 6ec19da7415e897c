/*
 * Binds a list of OpenServiceDataModel rows to list items. Each row shows a top badge, an open
 * date and time, name and type, a download or "no download" control and a pair of remind layouts.
 * getView reuses recycled rows through ViewHolder and resets every visibility and touch listener
 * on each bind, because a recycled view still carries the last row's state. A pressed row is kept
 * in currentView and this adapter joins ViewPagerScrollListenerManager until ACTION_UP,
 * ACTION_CANCEL or onListViewScroll removes it. remindListener joins AppController while a list
 * observes the adapter and answers RemindCallBack by rebinding all rows.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.DownManageActivity;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.AppListener;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.listener.ListViewScrollListener;
import com.meltavex.listener.ViewPagerScrollListener;
import com.meltavex.listener.ViewPagerScrollListenerManager;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.OpenServiceDataModel;
import com.meltavex.model.RemindModel;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.RemindManageUtil;
import com.meltavex.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OpenServiceListViewAdapter extends BaseAdapter implements
		ListViewScrollListener, ViewPagerScrollListener {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the caller's changes to this list show on the next
	 * notifyDataSetChanged; getCount and every touch handler read it live by position.
	 */
	private ArrayList<OpenServiceDataModel> mData;
	private Context context;
	/**
	 * The itemLayout of the row under the current press, or null when no row is highlighted; the
	 * two scroll callbacks use it to clear the highlight.
	 */
	private View currentView = null;
	/** In AppController while a list observes this adapter. */
	private AppListener remindListener;

	public OpenServiceListViewAdapter(Context context,
			ArrayList<OpenServiceDataModel> mData) {
		this.mData = mData;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// Only RemindCallBack does anything: it calls notifyDataSetChanged so every visible row
		// re-reads its remind state in getView. The other callbacks are empty.
		remindListener = new AppListener() {
					@Override
					public void baseActivityDataChanged() {
					}

					@Override
					public void todayOpenServiceClickedForIndexLayout() {
					}

					@Override
					public void todayOpenServiceClickedForBaseLayout() {
					}

					@Override
					public void todayGivingCilckedForIndexLayout() {
					}

					@Override
					public void todayGivingCilckedForBaseLayout() {
					}

					@Override
					public void rightButCallBack() {
					}

					@Override
					public void RemindCallBack() {
						OpenServiceListViewAdapter.this.notifyDataSetChanged();
					}
				};
	}

	/**
	 * A list observes its adapter from setAdapter on, while it is attached to a window, and stops
	 * when it gets another adapter or leaves its window. The adapter listens to AppController just
	 * as long, so neither a replaced adapter nor a closed screen is kept by the singleton.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		AppController.singleton().addViewDataChangedListener(remindListener);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Mirrors registerDataSetObserver, so the AppController listener lives exactly as long as
		// a list observes this adapter.
		super.unregisterDataSetObserver(observer);
		AppController.singleton().removeViewDataChangedListener(remindListener);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A null convertView is inflated and its child views are looked up once into a ViewHolder
	 * stored as the tag. A recycled view skips the lookups and takes its holder from the tag.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.index_slideview_openservice_page_listview_item,
					null);

			holder = new ViewHolder();
			holder.recommdImage = (ImageView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_recommdlogo);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_imagelogo);
			holder.oneDesc = (TextView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_one_desc);
			holder.twoDesc = (TextView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_two_desc);
			holder.threeDesc = (TextView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_three_desc);
			holder.fourDesc = (TextView) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_item_four_desc);
			holder.youlibaoLayout = (LinearLayout) convertView
					.findViewById(R.id.youlibaoLayout);
			holder.nolibaoLayout = (LinearLayout) convertView
					.findViewById(R.id.nolibaoLayout);
			holder.youTixingLayout = (LinearLayout) convertView
					.findViewById(R.id.youtixingLayout);
			holder.noTixingLayout = (LinearLayout) convertView
					.findViewById(R.id.notixingLayout);
			holder.xiazaiLayout = (LinearLayout) convertView
					.findViewById(R.id.index_slideview_openservice_page_listview_linearlayout_four);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.itemLayout);
			holder.down_off = (LinearLayout) convertView
					.findViewById(R.id.down_off);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "1" shows the badge. INVISIBLE rather than GONE keeps the badge's
		// space, so the other views in the row stay where they are.
		if ("1".equals(mData.get(position).getTop())) {
			holder.recommdImage.setVisibility(View.VISIBLE);
		} else {
			holder.recommdImage.setVisibility(View.INVISIBLE);
		}
		// An empty gift id hides both layouts; any other value shows youlibaoLayout. nolibaoLayout
		// is GONE in both branches.
		if (mData.get(position).getGiftID().equals("")) {
			holder.nolibaoLayout.setVisibility(View.GONE);
			holder.youlibaoLayout.setVisibility(View.GONE);
		} else {
			holder.nolibaoLayout.setVisibility(View.GONE);
			holder.youlibaoLayout.setVisibility(View.VISIBLE);
		}
		// A row is downloadable only when its link is not "#" and ends in ".apk". For example,
		// "a/b.apk" shows xiazaiLayout, while "a/b.apk?v=2" or "#" shows down_off instead.
		if ("#".equals(mData.get(position).getDownloadLink())
				|| !mData.get(position).getDownloadLink().endsWith(".apk")) {
			holder.down_off.setVisibility(View.VISIBLE);
			holder.xiazaiLayout.setVisibility(View.GONE);
		} else {
			holder.down_off.setVisibility(View.GONE);
			holder.xiazaiLayout.setVisibility(View.VISIBLE);
		}
		// The reminder is keyed by id, name, type, logo and an open date derived from open_time.
		// The remind touch handlers below rebuild it from the same fields, so isHasRemind,
		// setRemind and deleteRemind all see equal values for one row.
		RemindModel remindModel = new RemindModel();
		remindModel.setGameId(mData.get(position).getGameID());
		remindModel.setGameName(mData.get(position).getGameName());
		remindModel.setGanmeServer(mData.get(position).getType());
		remindModel.setLogourl(mData.get(position).getPic());
		String remindTime = TimeUtils.singleton().getDateByTimestamp(
				mData.get(position).getOpen_time());
		remindModel.setRemindTime(remindTime);
		// Exactly one of youTixingLayout and noTixingLayout is visible, chosen here on every bind
		// so a recycled row never keeps another game's remind state.
		if (new RemindManageUtil(context).isHasRemind(remindModel)) {
			holder.youTixingLayout.setVisibility(View.VISIBLE);
			holder.noTixingLayout.setVisibility(View.GONE);
		} else {
			holder.youTixingLayout.setVisibility(View.GONE);
			holder.noTixingLayout.setVisibility(View.VISIBLE);
		}
		String monthAndDay = TimeUtils.singleton().getMonthAndDayByTimestamp(
				mData.get(position).getOpen_time());
		String hourAndMinuteTime = TimeUtils.singleton()
				.getHourAndMinuteByTimestamp(mData.get(position).getOpen_time());

		// getTime formats the current date as "MM-dd". When it equals this row's monthAndDay (for
		// example both "03-15"), the day label and the time are drawn in #FF6600. Otherwise the
		// date and the time are shown as plain text.
		if (getTime().equals(monthAndDay)) {// 今天开服
			String desc = "<font color='#FF6600'>今日</font>";
			Spanned spanned = Html.fromHtml(desc);
			holder.oneDesc.setText(spanned);
			desc = "<font color='#FF6600'>" + hourAndMinuteTime + "</font>";
			spanned = Html.fromHtml(desc);
			holder.twoDesc.setText(spanned);
		} else {
			holder.oneDesc.setText(monthAndDay);
			holder.twoDesc.setText(hourAndMinuteTime);
		}
		getTime();
		holder.threeDesc.setText(mData.get(position).getGameName());
		holder.fourDesc.setText(mData.get(position).getType());
		// Every touch listener here returns true. Consuming ACTION_DOWN is what makes the view
		// receive the later ACTION_UP or ACTION_CANCEL of the same gesture.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records the pressed row, then registers with ViewPagerScrollListenerManager
					// so a page swipe in the middle of the press can clear the highlight through
					// onScroll.
					currentView = holder.itemLayout;
					holder.itemLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					ViewPagerScrollListenerManager.getInstance().addListener(
							OpenServiceListViewAdapter.this);
					break;
				// Unregisters first, so the manager no longer holds this adapter once the detail
				// screen is started.
				case MotionEvent.ACTION_UP:
					ViewPagerScrollListenerManager.getInstance()
							.removeListener(OpenServiceListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					Intent intent = new Intent();
					// The detail screen gets the row's game id under "gameid" and 0 under "page".
					intent.putExtra("gameid", mData.get(position).getGameID());
					intent.putExtra("page", 0);
					intent.setClass(context, GameDetailActivity.class);
					context.startActivity(intent);
					break;
				// A swipe that takes the gesture over sends a cancel instead of ACTION_UP.
				case MotionEvent.ACTION_CANCEL:
					ViewPagerScrollListenerManager.getInstance()
							.removeListener(OpenServiceListViewAdapter.this);
					holder.itemLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Shown only for rows without an .apk link. ACTION_DOWN highlights, and every other action
		// restores the transparent background. Only ACTION_UP shows the toast.
		holder.down_off.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.down_off.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_CANCEL:
					holder.down_off.setBackgroundColor(Color
							.parseColor("#00000000"));
					break;
				case MotionEvent.ACTION_UP:
					holder.down_off.setBackgroundColor(Color
							.parseColor("#00000000"));
					Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
					break;
				default:
					holder.down_off.setBackgroundColor(Color
							.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});
		// Same press feedback as down_off; ACTION_UP shows its own toast.
		holder.nolibaoLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.nolibaoLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_CANCEL:
					holder.nolibaoLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					break;
				case MotionEvent.ACTION_UP:
					holder.nolibaoLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					Toast.makeText(context, "没有礼包", Toast.LENGTH_SHORT).show();
					break;
				default:
					holder.nolibaoLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					break;
				}
				return true;
			}
		});

		// ACTION_UP deletes the stored reminder and swaps the two layouts at once, without waiting
		// for a rebind. It then calls AppController's RemindCallBack, which rebinds this list
		// where it reaches remindListener. ACTION_CANCEL and any other action fall to the default
		// branch, which only clears the highlight.
		holder.youTixingLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.youTixingLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					RemindModel remindModel = new RemindModel();
					remindModel.setGameId(mData.get(position).getGameID());
					remindModel.setGameName(mData.get(position).getGameName());
					remindModel.setGanmeServer(mData.get(position).getType());
					remindModel.setLogourl(mData.get(position).getPic());
					String remindTime = TimeUtils.singleton()
							.getDateByTimestamp(
									mData.get(position).getOpen_time());
					remindModel.setRemindTime(remindTime);
					holder.youTixingLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					new RemindManageUtil(context).deleteRemind(remindModel);
					holder.youTixingLayout.setVisibility(View.GONE);
					holder.noTixingLayout.setVisibility(View.VISIBLE);
					AppController.singleton().RemindCallBack();
					break;

				default:
					holder.youTixingLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
				}
				return true;
			}

		});
		// setRemind's result decides whether the layouts swap. If it returns false, noTixingLayout
		// stays visible, but RemindCallBack is still called, so listeners rebind from the stored
		// state.
		holder.noTixingLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.noTixingLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					holder.noTixingLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					RemindModel remindModel = new RemindModel();
					remindModel.setGameId(mData.get(position).getGameID());
					remindModel.setGameName(mData.get(position).getGameName());
					remindModel.setGanmeServer(mData.get(position).getType());
					remindModel.setLogourl(mData.get(position).getPic());
					String remindTime = TimeUtils.singleton()
							.getDateByTimestamp(
									mData.get(position).getOpen_time());
					remindModel.setRemindTime(remindTime);
					if (new RemindManageUtil(context).setRemind(remindModel)) {
						holder.noTixingLayout.setVisibility(View.GONE);
						holder.youTixingLayout.setVisibility(View.VISIBLE);
					}
					AppController.singleton().RemindCallBack();
					break;
				default:
					holder.noTixingLayout.setBackgroundColor(Color
							.parseColor("#00000000"));
				}
				return true;
			}

		});
		// ACTION_UP copies the row's name, id, link, logo and type into a DownInfoModel and hands
		// it to DownloadUtil. All further feedback arrives through errorCallBack.
		holder.xiazaiLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.xiazaiLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					holder.xiazaiLayout.setBackgroundColor(Color
							.parseColor("#00000000"));

					DownInfoModel downInfoModel = new DownInfoModel();
					downInfoModel.setGameName(mData.get(position)
							.getGameName());
					downInfoModel.setGameId(mData.get(position).getGameID());
					downInfoModel.setDownUrl(mData.get(position)
							.getDownloadLink());
					downInfoModel.setLogoUrl(mData.get(position).getPic());
					downInfoModel.setType1(mData.get(position).getType());
					DownloadUtil downloadUtil = new DownloadUtil(context,
							downInfoModel);
					downloadUtil.initDownload(new DownLoadInfoCallBack() {

						// Progress is ignored here; this row shows no progress.
						public void downloadSizeCallBack(int downloadSize,
								int allSize) {

						}

						public void errorCallBack(int Err) {
							// Codes 2 and 6 show a toast and then open DownManageActivity. Codes
							// 1, 3 and 4 show only a toast, and any other code does nothing.
							switch (Err) {
							case 1:
								Toast.makeText(context, "SD卡已满",
										Toast.LENGTH_SHORT).show();
								break;
							case 2: {
								Toast.makeText(context, "正在下载",
										Toast.LENGTH_SHORT).show();
								Intent down_intent = new Intent(context,
										DownManageActivity.class);
								context.startActivity(down_intent);
								break;
							}
							case 3:
								Toast.makeText(context, "请插入SD卡",
										Toast.LENGTH_SHORT).show();
								break;
							case 4:
								Toast.makeText(context, "抱歉，暂无下载",
										Toast.LENGTH_SHORT).show();
								break;
							case 6: {
								Toast.makeText(context, "开始下载",
										Toast.LENGTH_SHORT).show();
								Intent down_intent = new Intent(context,
										DownManageActivity.class);
								context.startActivity(down_intent);
								break;
							}

							default:
								break;
							}
						}

					});

					break;
				default:
					holder.xiazaiLayout
							.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}

		});

		// An exception from the image loader is caught and dropped, so a bad logo does not stop
		// getView from returning the row.
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(
					mData.get(position).getPic(), holder.logoImage);
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Uses a new SimpleDateFormat on each call, with the default locale and time zone. It logs the
	 * formatted date and returns the same "MM-dd" string that getView compares against.
	 */
	private String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		LogUtils.logDefaultManager()
				.showLog("OpenServiceListView", df.format(new Date()));
		return df.format(new Date());
	}

	/**
	 * Holds the child views looked up once per inflated row, so a rebind only sets visibility,
	 * text and listeners.
	 */
	public final class ViewHolder {
		public ImageView recommdImage;
		public ImageView logoImage;
		public TextView oneDesc;
		public TextView twoDesc;
		public TextView threeDesc;
		public TextView fourDesc;
		public LinearLayout itemLayout;
		public LinearLayout youlibaoLayout;
		public LinearLayout nolibaoLayout;
		public LinearLayout youTixingLayout;
		public LinearLayout noTixingLayout;
		public LinearLayout xiazaiLayout;
		public LinearLayout down_off;
	}

	/**
	 * Does nothing unless a row is pressed. Otherwise it clears the highlight, leaves
	 * ViewPagerScrollListenerManager and forgets the row, so a later ViewPager scroll finds
	 * currentView null.
	 */
	@Override
	public void onListViewScroll() {
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			ViewPagerScrollListenerManager.getInstance().removeListener(this);
			currentView = null;
		}
	}

	/**
	 * A ViewPager scroll clears the highlight but keeps this adapter registered. It is removed on
	 * ACTION_UP, ACTION_CANCEL or by onListViewScroll.
	 */
	@Override
	public void onScroll() {
		// Setting currentView to null makes a second scroll in the same press a no-op.
		if (currentView != null) {
			currentView.setBackgroundColor(Color.parseColor("#ffffff"));
			currentView = null;
		}
	}
}
