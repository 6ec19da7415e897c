package com.meltavex.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.R;
import com.meltavex.listener.AppListener;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.RemindModel;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.RemindManageUtil;
import com.meltavex.utils.ServerInterfaceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists reminders for one game. Each row shows its remind time, its server name and a toggle for
 * setting or deleting the reminder.
 */
public class GameDetailOnePageAdapter extends BaseAdapter {
	private Context context;
	private List<RemindModel> list;
	private RemindManageUtil remindUtil;
	/**
	 * Holds a "yyyy-MM-dd" date shared by all instances, filled in only when the server-time
	 * request answers, which redraws the rows. While it is null no row matches, so every row uses
	 * the plain time format.
	 */
	public static String sysTime;
	/** Redraws the rows when a reminder changes; in AppController while a list observes this adapter. */
	private AppListener remindListener;

	public GameDetailOnePageAdapter(Context context, List<RemindModel> list) {
		this.context = context;
		this.list = list;
		getTime();
		remindUtil = new RemindManageUtil(context);
		remindListener = new AppListener() {

					@Override
					public void rightButCallBack() {

					}

					@Override
					public void baseActivityDataChanged() {

					}

					@Override
					public void RemindCallBack() {
						// Redraws rows so their remind icons follow changes reported through
						// AppController.
						notifyDataSetChanged();
					}

					@Override
					public void todayGivingCilckedForIndexLayout() {

					}

					@Override
					public void todayGivingCilckedForBaseLayout() {

					}

					@Override
					public void todayOpenServiceClickedForIndexLayout() {

					}

					@Override
					public void todayOpenServiceClickedForBaseLayout() {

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
		super.unregisterDataSetObserver(observer);
		AppController.singleton().removeViewDataChangedListener(remindListener);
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
		if (convertView == null) {
			convertView = LinearLayout
					.inflate(context, R.layout.game_detail1_list_item,
							null);
			holder = new ViewHolder();
			holder.timeIv = (ImageView) convertView.findViewById(R.id.timeIv);
			holder.remindIv = (ImageView) convertView
					.findViewById(R.id.remindIv);
			holder.remind_offIv = (ImageView) convertView
					.findViewById(R.id.remind_offIv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.serverTv = (TextView) convertView
					.findViewById(R.id.serverTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RemindModel model = list.get(position);
		String remindTime = model.getRemindTime();
		// remindTime must contain a space, else indexOf gives -1 and substring throws. A value
		// shaped "yyyy-MM-dd HH:mm" splits into the date and " HH:mm", which keeps the leading
		// space.
		String time = remindTime.substring(0, remindTime.indexOf(" "));
		String timeH = remindTime.substring(remindTime.indexOf(" "),
				remindTime.length());
		LogUtils.logDefaultManager().showLog("GameDetailOnePageAdapter", time);
		LogUtils.logDefaultManager().showLog("GaneDetailOnePageAdapter", timeH);
		// This is a plain string match, so the date part must use the same "yyyy-MM-dd" pattern as
		// sysTime.
		if (time.equals(sysTime)) {
			holder.timeTv.setText("今日 " + timeH);
			holder.timeTv.setTextColor(Color.parseColor("#fe4e00"));
			holder.timeIv.setVisibility(View.VISIBLE);
		} else {
			holder.timeTv.setText(remindTime);
			holder.timeTv.setTextColor(Color.parseColor("#000000"));
			holder.timeIv.setVisibility(View.GONE);
		}
		holder.serverTv.setText(model.getGanmeServer());
		// Both icons are set on every bind because recycled rows keep the previous row's
		// visibility.
		if (remindUtil.isHasRemind(model)) {
			holder.remind_offIv.setVisibility(View.VISIBLE);
			holder.remindIv.setVisibility(View.GONE);
		} else {
			holder.remind_offIv.setVisibility(View.GONE);
			holder.remindIv.setVisibility(View.VISIBLE);
		}
		final ViewHolder finalHolder = holder;
		// Listeners are rebound each time so they act on this position's model, not the one a
		// recycled row last showed.
		holder.remindIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Icons change only when setRemind reports success.
				if (remindUtil.setRemind(model)) {
					finalHolder.remindIv.setVisibility(View.GONE);
					finalHolder.remind_offIv.setVisibility(View.VISIBLE);
					AppController.singleton().RemindCallBack();
				}
			}
		});
		holder.remind_offIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finalHolder.remindIv.setVisibility(View.VISIBLE);
				finalHolder.remind_offIv.setVisibility(View.GONE);
				remindUtil.deleteRemind(model);
				AppController.singleton().RemindCallBack();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView timeTv;
		public TextView serverTv;
		public ImageView remindIv;
		public ImageView remind_offIv;
		public ImageView timeIv;
	}

	private void getTime() {
		new HttpRequest(ServerInterfaceUtils.ServerTime, "", new CallJsonListener() {

			@Override
			public void onCallback(String result) {
				// server time comes in seconds; convert to milliseconds
				sysTime = result + "000";
				// sysTime briefly holds a millisecond string, so "120" seconds becomes "120000".
				// Long.parseLong throws if the reply is not all digits, and the date is formatted
				// in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date(Long.parseLong(sysTime));
				sysTime = sdf.format(date);
				LogUtils.logDefaultManager().showLog("GameDetailOnePageAdapter",sysTime);
				// The rows drawn before the answer now show today's reminders highlighted.
				notifyDataSetChanged();
			}
		}, "post", context).execute();
	}
}
