/*
 * Builds the rows of a recommended-app install list, where each item is a map of strings. Rows are
 * recycled through a ViewHolder kept as the view's tag and filled from the keys pic, app_name,
 * description, introduction, apk_size and downloadTimes. A click on the install button does three
 * things in order: it records a daily coin award under "tuijian", opens apk_url with ACTION_VIEW,
 * then posts the item's id to the recommend-app endpoint and logs the reply.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.kaifu.R;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.List;
import java.util.Map;

public class IndexInstallAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public IndexInstallAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		// The list is held by reference, not copied.
		this.list = list;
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
		// A row is inflated only when no recycled view is given; otherwise the holder is taken
		// back from its tag.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.index_slideview_install_list_item, null);
			holder = new ViewHolder();
			holder.appLogoIv = (ImageView) convertView
					.findViewById(R.id.appLogoIv);
			holder.appTv = (TextView) convertView.findViewById(R.id.appTv);
			holder.appNameTv = (TextView) convertView
					.findViewById(R.id.appNameTv);
			holder.appSizeTv = (TextView) convertView
					.findViewById(R.id.appSizeTv);
			holder.appNumberTv = (TextView) convertView
					.findViewById(R.id.appNumberTv);
			holder.downBt = (Button) convertView.findViewById(R.id.installBt);
			holder.appTestTv = (TextView) convertView
					.findViewById(R.id.appTextTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The map is final so the click listener can read the id of the item bound at this call.
		final Map<String, String> map = list.get(position);
		ImageLoaderUtil.getInstanImage(context).ImageLoader(
				map.get("pic"), holder.appLogoIv);
		holder.appNameTv.setText(map.get("app_name"));
		holder.appTv.setText("(" + map.get("description") + ")");
		holder.appTestTv.setText(map.get("introduction"));
		holder.appSizeTv.setText(map.get("apk_size"));
		holder.appNumberTv.setText(map.get("downloadTimes"));
		// The URL is stored on the button itself. The listener is replaced on every bind, so a
		// recycled row opens the URL of the item it now shows.
		holder.downBt.setTag(map.get("apk_url"));
		// A final copy of holder lets the anonymous listener capture it, because holder is
		// assigned in two branches.
		final ViewHolder boundHolder = holder;
		holder.downBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new AddCoinUtils(context).addCoinday("tuijian");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(boundHolder.downBt.getTag().toString()));
				context.startActivity(intent);
				// The request is sent as "post" with only the id parameter, and its result is just
				// logged.
				new HttpRequest(ServerInterfaceUtils.indexUpdate_recommend_app,
						"id=" + map.get("id"),
						new CallJsonListener() {

							@Override
							public void onCallback(String result) {
								LogUtils.logDefaultManager().showLog("装机增加次数返回参数", result);
							}
						}, "post", context).execute();
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public ImageView appLogoIv;
		public TextView appTv;
		public TextView appNameTv;
		public TextView appSizeTv;
		public TextView appNumberTv;
		public TextView appTestTv;
		public Button downBt;
	}

}
