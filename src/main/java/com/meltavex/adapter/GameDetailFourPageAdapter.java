package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavex.kaifu.GameDetailFourPage2;
import com.meltavex.kaifu.R;

import java.util.List;
import java.util.Map;

/**
 * 相关咨询列表的adapter：点击一行打开文章详情
 */
public class GameDetailFourPageAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public GameDetailFourPageAdapter(Context context, List<Map<String, String>> list) {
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
			convertView = View.inflate(context, R.layout.game_detail4_list_item, null);
		}
		final Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.typeTv)).setText("[" + map.get("category") + "]");
		((TextView) convertView.findViewById(R.id.titleTv)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.timeTv)).setText(map.get("created"));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GameDetailFourPage2.class);
				intent.putExtra("id", map.get("id"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
