/*
 * Shows music entries, each a map with "music_name" and "music_url" keys, as rows holding the name
 * and a tappable layout. A tap passes "music" and the row's URL to DbUtil.updataSet, marks the
 * row's button and finishes the hosting screen, so the context given must be an Activity.
 */
package com.meltavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.kaifu.R;
import com.meltavex.utils.DbUtil;

import java.util.List;
import java.util.Map;

/**
 * 音乐适配器
 */
public class MusicAdapter extends BaseAdapter{

	/**
	 * Also cast to Activity on click, to finish the screen.
	 */
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * One DbUtil is created per adapter and shared by every row's click listener.
	 */
	private DbUtil dbUtil;
	public MusicAdapter(Context context,List<Map<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		this.dbUtil=new DbUtil(context);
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
		    ViewHolder holder=null;
		 // The layout is inflated only when there is no recycled view to reuse.
		 if(convertView==null){
			 convertView=LinearLayout.inflate(context, R.layout.music_item, null);
			 holder=new ViewHolder();
			 holder.musicNameTv=(TextView) convertView.findViewById(R.id.musicNameTv);
			 holder.oneLayout=(LinearLayout) convertView.findViewById(R.id.oneLayout);
			 holder.oneBt=(Button) convertView.findViewById(R.id.oneBt);
			 convertView.setTag(holder);
		 }else{
			 holder=(ViewHolder) convertView.getTag();
		 }
		 Map<String, String> map=list.get(position);
		 holder.musicNameTv.setText(map.get("music_name"));
		 // The URL is kept as the layout's tag and read back at click time, so a recycled row
		 // always uses the URL of the entry it currently shows.
		 holder.oneLayout.setTag(map.get("music_url"));
		 final ViewHolder holderRef=holder;
		 holder.oneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dbUtil.updataSet("music", holderRef.oneLayout.getTag().toString());
				// Marks the selection just before the screen closes.
				holderRef.oneBt.setBackgroundResource(R.drawable.select_yuan_on);
				((Activity)context).finish();
			}
		});
		return convertView;
	}
    /**
     * Caches the three child views of one row, stored as the row's tag.
     */
    public final class ViewHolder{
    	public TextView musicNameTv;
    	public LinearLayout oneLayout;
    	public Button oneBt;
    }
}
