/*
 * Shows download records as rows with a name, a size in MB, a progress bar and a percentage, and
 * lets a tap expand a row's action panel. Each bind checks progress: a finished record is deleted
 * from the database, and a record whose downFlog is "1" is started again through startDown, whose
 * callback adds each chunk to the model and to this row's views. The start and pause buttons flip
 * downFlog in the model and in the database. Start refuses when selectStartDownInfo reports three
 * or more. One shared field holds the expanded panel.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.DownManageActivity;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.model.DownloadInfoModel;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;

import java.util.List;

/**
 * 下载管理自定义adapetr
 * 
 */
public class DownAdapter extends BaseAdapter {
	private Context context;
	private List<DownloadInfoModel> list;
	/**
	 * One database helper for the adapter's life, used to delete finished records, count started
	 * downloads and save downFlog.
	 */
	private DbUtil dbUtil;
	/**
	 * The one expanded goneLayout, or null; shared by all rows and cleared when a row is deleted.
	 */
	private View view = null;

	public DownAdapter(Context context, List<DownloadInfoModel> list) {
		this.context = context;
		this.list = list;
		dbUtil = new DbUtil(context);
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

	/**
	 * Fills a row from the model at position and sets fresh listeners each time, so a recycled row
	 * works on its current model.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.down_list_item2, null);
			holder = new ViewHolder();

			holder.logoIv = (ImageView) convertView.findViewById(R.id.logoIv);
			holder.gameNameTv = (TextView) convertView.findViewById(R.id.gameNameTv);
			holder.downTypeTv = (TextView) convertView.findViewById(R.id.downType);
			holder.gameSize = (TextView) convertView.findViewById(R.id.gameSize);
			holder.downCompletenessTv = (TextView) convertView.findViewById(R.id.completenessTv);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLa);
			holder.goneLayout = (LinearLayout) convertView.findViewById(R.id.goneLa);
			holder.detailLayou = (LinearLayout) convertView.findViewById(R.id.detailLa);
			holder.deletelLayou = (LinearLayout) convertView.findViewById(R.id.deteleLa);
			holder.starLayout = (LinearLayout) convertView.findViewById(R.id.starLayout);
			holder.stopLayout = (LinearLayout) convertView.findViewById(R.id.stopLayout);
			holder.starLayout = (LinearLayout) convertView.findViewById(R.id.starLayout);
			holder.stopLayout = (LinearLayout) convertView.findViewById(R.id.stopLayout);
			holder.gameplanPb = (ProgressBar) convertView.findViewById(R.id.gameplanPb);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder1 = holder;
		final DownloadInfoModel model = list.get(position);
		holder1.gameNameTv.setText(model.getModel().getGameName());
		LogUtils.logDefaultManager().showLog("DownAdapter", model.getGameSize() + "：大小");
		// Bytes to MB rounded to two places: 3,500,000 bytes is 3.3379 MB, times 100 rounds to
		// 334, giving "3.34M".
		double totalSize = (double) model.getGameSize() / (1024 * 1024);
		totalSize = ((double) Math.round(totalSize * 100) / 100);
		holder1.gameSize.setText(totalSize + "M");

		ImageLoaderUtil.getInstanImage(context).ImageLoader(model.getModel().getLogoUrl(), holder.logoIv);
		// Division is in double, so a zero game size yields Infinity or NaN instead of an
		// exception; 0 of 0 is NaN, which fails the test below.
		double tempFinishSize = (double) model.getCompeleteSize() / model.getGameSize() * 100;
		if (tempFinishSize >= 100) {
			// At 100% or more the record is deleted by download URL; no status, progress or panel
			// view is set in this branch.
			dbUtil.delete(model.getModel().getDownUrl());
		}
		else {
			// detailFlog "1" keeps the panel open across rebinds; the touch listener sets it.
			if ("1".equals(model.getModel().getDetailFlog())) {
				holder.goneLayout.setVisibility(View.VISIBLE);
			}
			else {
				holder.goneLayout.setVisibility(View.GONE);
			}
			LogUtils.logDefaultManager().showLog("DownAdapter:", model.getModel().getDownFlog() + "=model");
			// downFlog "1" marks a running download. startDown is called on every bind of such a
			// row, so the download's progress reaches the views this row now holds; the progress
			// callback updates them without a rebind of the list.
			if ("1".equals(model.getModel().getDownFlog())) {
				model.setFlog(1);
				holder1.downTypeTv.setText("正在下载");
				holder1.starLayout.setVisibility(View.GONE);
				holder1.stopLayout.setVisibility(View.VISIBLE);
				holder1.gameplanPb.setMax(model.getGameSize());
				holder1.gameplanPb.setProgress(model.getCompeleteSize());
				tempFinishSize = 0;
				try {
					tempFinishSize = (double) model.getCompeleteSize() / model.getGameSize() * 100;
				} catch (Exception e) {
				}
				// Two-decimal percent: 1,234 of 10,000 bytes is 12.34, shown as "12.34%".
				tempFinishSize = ((double) Math.round(tempFinishSize * 100) / 100);
				holder1.downCompletenessTv.setText(tempFinishSize + "%");
				startDown(model, holder1);
			}
			else {
				holder1.starLayout.setVisibility(View.VISIBLE);
				holder1.stopLayout.setVisibility(View.GONE);
				holder1.downTypeTv.setText("等待下载");
				holder1.gameplanPb.setMax(model.getGameSize());
				holder1.gameplanPb.setProgress(model.getCompeleteSize());
				tempFinishSize = 0;
				try {
					tempFinishSize = (double) model.getCompeleteSize() / model.getGameSize() * 100;
				} catch (Exception e) {
				}
				tempFinishSize = ((double) Math.round(tempFinishSize * 100) / 100);
				holder1.downCompletenessTv.setText(tempFinishSize + "%");
			}
		}
		holder1.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder1.itemLayout.setBackgroundColor(Color
							.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					holder1.itemLayout
							.setBackgroundColor(Color.parseColor("#ffffff"));
					// Switching the panel to this row sets its detailFlog to "1" and closing it
					// sets "0". Opening with nothing open shows the panel but leaves detailFlog
					// unchanged.
					if (view != null) {
						if (holder1.goneLayout != view) {
							view.setVisibility(View.GONE);
							view = holder1.goneLayout;
							view.setVisibility(View.VISIBLE);
							model.getModel().setDetailFlog("1");
						}
						else {
							view.setVisibility(View.GONE);
							model.getModel().setDetailFlog("0");
							view = null;
						}
					}
					else {
						view = holder1.goneLayout;
						view.setVisibility(View.VISIBLE);
					}
					// A new Message carries the position as what to DownManageActivity's handler
					// after every tap.
					Message message = new Message();
					message.what = position;
					DownManageActivity.handler.sendMessage(message);

					break;
				default:
					holder1.itemLayout
							.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
				// Consuming every event keeps the row from receiving clicks.
				return true;
			}
		});
		// 取消下载
		holder1.deletelLayou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the model by equals and clears view, since its panel goes with the row.
				// DownloadUtil then deletes by download URL before the list redraws.
				if (list.get(position) != null) {
					model.setCompeleteSize(model.getCompeleteSize());
					list.remove(model);
					view = null;
					new DownloadUtil(context, model.getModel())
							.deleteDownload(model.getModel().getDownUrl());
					notifyDataSetChanged();
				}
			}
		});
		// 跳转道游戏详情
		holder1.detailLayou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gameid", model.getModel().getGameId());
				intent.putExtra("page", 2);
				intent.setClass(context, GameDetailActivity.class);
				context.startActivity(intent);
			}
		});

		// 重新开始
		holder1.starLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When selectStartDownInfo returns 3 or more, only a toast is shown and nothing
				// starts.
				if (dbUtil.selectStartDownInfo() >= 3) {
					Toast.makeText(context, "请等待排序或暂停一个下载", Toast.LENGTH_SHORT)
							.show();
				}
				else {
					holder1.stopLayout.setVisibility(View.VISIBLE);
					holder1.starLayout.setVisibility(View.GONE);
					holder1.downTypeTv.setText("正在下载");
					// downFlog is set before startDown and stored as "1" under isdownFlog for this
					// URL, so later binds treat the row as running and start it again.
					model.getModel().setDownFlog("1");
					startDown(model, holder1);
					dbUtil.updataDownFlog("isdownFlog", model.getModel()
							.getDownUrl(), "1");
				}
			}
		});
		// 暂停
		holder1.stopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pause goes through a new DownloadUtil for the same model; the database and model
				// flag then go to "0", so later binds show the row as waiting.
				new DownloadUtil(context, model.getModel()).pauseDownload();
				holder1.stopLayout.setVisibility(View.GONE);
				holder1.starLayout.setVisibility(View.VISIBLE);
				holder1.downTypeTv.setText("等待下载");
				dbUtil.updataDownFlog("isdownFlog", model.getModel()
						.getDownUrl(), "0");
				model.getModel().setDownFlog("0");
			}
		});
		return convertView;
	}

	/**
	 * 开始下载自动调用方法
	 * 
	 * @param model
	 * @param holder1
	 */
	private void startDown(final DownloadInfoModel model, final ViewHolder holder1) {
		// Starts the download and wires its callbacks to this model and these views. Error flag 5
		// shows a toast and drops the row, 7 drops it silently, and other flags are only logged.
		new DownloadUtil(context, model.getModel()).startDownload(new DownLoadInfoCallBack() {
			@Override
			public void errorCallBack(int flag) {
				LogUtils.logDefaultManager().showLog("DownAdapter", flag + "=flag");
				switch (flag) {
				case 5:
					Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT).show();
					list.remove(model);
					notifyDataSetChanged();
					break;
				case 7:
					list.remove(model);
					notifyDataSetChanged();
					break;
				default:
					break;
				}
			}

			@Override
			public void downloadSizeCallBack(int totalSize, int size) {
				// size is the chunk just received, added to the running total and to the bar:
				// 40,960 bytes on a total of 409,600 that started at 0 shows "10.0%".
				model.setCompeleteSize(model.getCompeleteSize() + size);
				holder1.gameplanPb.incrementProgressBy(size);
				double tempFinishSize = 0;
				try {
					tempFinishSize = (double) model.getCompeleteSize() / model.getGameSize() * 100;
				} catch (Exception e) {
				}
				tempFinishSize = ((double) Math.round(tempFinishSize * 100) / 100);
				holder1.downCompletenessTv.setText(tempFinishSize + "%");
			}
		});
	}

	/**
	 * Holds the row's views so lookups run once per inflated row; stored in the row's tag.
	 */
	public final class ViewHolder {
		public ImageView logoIv;
		public TextView gameNameTv;
		public TextView downTypeTv;
		public TextView gameSize;
		public TextView downCompletenessTv;
		public LinearLayout itemLayout;
		public LinearLayout goneLayout;
		public LinearLayout deletelLayou;
		public LinearLayout detailLayou;
		public ProgressBar gameplanPb;
		public LinearLayout starLayout;
		public LinearLayout stopLayout;
	}
}
