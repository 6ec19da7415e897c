package com.meltavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.kaifu.R;
import com.meltavex.model.RemindModel;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.RemindManageUtil;

import java.util.List;

/**
 * 提醒管理列表的adapter：关闭提醒即删除该提醒并移除该行
 */
public class RemindAdapter extends BaseAdapter {

	private Context context;
	private List<RemindModel> list;

	public RemindAdapter(Context context, List<RemindModel> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.remind_list_item, null);
		}
		final RemindModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.gameNameTv)).setText(model.getGameName());
		((TextView) convertView.findViewById(R.id.gameServerTv)).setText(model.getGanmeServer());
		((TextView) convertView.findViewById(R.id.time1Tv)).setText(model.getRemindTime());
		convertView.findViewById(R.id.remind_onLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RemindManageUtil(context).deleteRemind(model);
				list.remove(model);
				notifyDataSetChanged();
			}
		});
		try {
			ImageLoaderUtil.getInstanImage(context).ImageLoader(model.getLogourl(),
					(ImageView) convertView.findViewById(R.id.logoIv));
		} catch (Exception e) {
		}
		return convertView;
	}
}
