/*
 * Shows a list of favourite games, each a map of string fields, as rows that can each expand into
 * an action panel. The constructor reads two comma-separated id strings from the "collect"
 * preferences. getView uses them to show a red dot and two small badges, and the open and gift
 * buttons replace their own id in a string and commit it back before opening GameDetailActivity.
 * One shared field holds the single expanded panel, so a tap on any row collapses the panel of
 * another. The remove button posts a delete request and, on success, drops the map from the list,
 * lowers the user's saved total and redraws the list.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.AppController;
import com.meltavex.kaifu.CollectActivity;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏自定义adapter
 * 
 *
 */
public class CollectAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * Comma-separated ids read once from the preferences; the open button replaces an id here with
	 * "0" and writes the string back under the "kaifu" key.
	 */
	private String kaifu = "";
	/**
	 * Same form as kaifu, changed by the gift button and written back under the "libao" key.
	 */
	private String libao = "";
	/**
	 * The one goneLayout shown expanded, or null when none is; shared by every row so that opening
	 * one panel closes the last.
	 */
	private View view = null;

	/**
	 * Both strings are read only here, so values stored later by other code are not seen until a
	 * new adapter is built; a missing key yields an empty string.
	 */
	public CollectAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		SharedPreferences spf = context.getSharedPreferences("collect", Context.MODE_PRIVATE);
		this.kaifu = spf.getString("kaifu", "");
		this.libao = spf.getString("libao", "");
	}

	@Override
	public int getCount() {
		// The list is held, not copied, so a removal made by the remove callback shows up in the
		// count at once.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when a row is removed.
		return position;
	}

	/**
	 * Builds or reuses a row and fills it from the map at position. Listeners are set fresh on
	 * every bind so a recycled row acts on its current map rather than the one it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Final copy of position for the touch listener, which reports it to CollectActivity's
		// handler.
		final int position2 = position;
		if (convertView == null) {
			// A row is inflated only when no recycled one is given; its holder is stored as the
			// tag and read back on reuse.
			convertView = LinearLayout.inflate(context, R.layout.collect_list_item, null);
			holder = new ViewHolder();

			holder.logoIv = (ImageView) convertView.findViewById(R.id.logoIv);
			holder.dianIv = (ImageView) convertView.findViewById(R.id.hongdianIv);
			holder.kaifudianIv = (ImageView) convertView.findViewById(R.id.kaifudianIv);
			holder.libaodianIv = (ImageView) convertView.findViewById(R.id.libaodianIv);
			holder.gameNameTv = (TextView) convertView.findViewById(R.id.gameNameTv);
			holder.gameTypeTv = (TextView) convertView.findViewById(R.id.gameTypeTv);
			holder.goneLayout = (LinearLayout) convertView.findViewById(R.id.goneLa);
			holder.detailLayou = (LinearLayout) convertView.findViewById(R.id.detailLayout);
			holder.openLayout = (LinearLayout) convertView.findViewById(R.id.openLayout);
			holder.givingLayout = (LinearLayout) convertView.findViewById(R.id.givingLayout);
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.collectLayout);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
			holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
			holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
			holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
			holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
			holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
			holder.likeTv = (TextView) convertView.findViewById(R.id.likeTv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// holder1 and map are final so the listeners created below capture this bind's row.
		final ViewHolder holder1 = holder;

		final Map<String, String> map = list.get(position);

		holder.gameNameTv.setText(map.get("name"));
		// A null field is concatenated as the text "null", so a missing themeName gives "mode |
		// null".
		holder.gameTypeTv.setText(map.get("playerModeName") + " | " +
				map.get("themeName"));
		ImageLoaderUtil.getInstanImage(context).ImageLoader(map.get("pic"), holder.logoIv);
		setStar(map.get("starts"), holder);
		// Each action layout carries the game id as its tag; the click handlers read it back with
		// getTag().toString() to build the request or intent.
		holder.openLayout.setTag(map.get("id"));
		holder.givingLayout.setTag(map.get("id"));
		holder.collectLayout.setTag(map.get("id"));
		holder.detailLayou.setTag(map.get("id"));
		holder.likeTv.setText(map.get("vote"));
		// An id counts as marked when it stands whole in the stored comma-separated string. The
		// red dot shows if either string has it, and each small badge follows its own string. Any
		// exception leaves the badges as the recycled row had them.
		try {
			if (!marked(kaifu, map.get("id")) &&
					!marked(libao, map.get("id"))) {
				holder.dianIv.setVisibility(View.GONE);
			}
			else {
				holder.dianIv.setVisibility(View.VISIBLE);
				// kaifudianIv
				if (marked(kaifu, map.get("id"))) {
					holder.kaifudianIv.setVisibility(View.VISIBLE);
				}
				else {
					holder.kaifudianIv.setVisibility(View.GONE);
				}
				// libaodianIv
				if (marked(libao, map.get("id"))) {
					holder.libaodianIv.setVisibility(View.VISIBLE);
				}
				else {
					holder.libaodianIv.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}

		// Returning true consumes every touch, so the row gets no click events. The press colour
		// is set on ACTION_DOWN and cleared on ACTION_UP or any other action.
		holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder1.itemLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:
					// The row's position goes to the activity's handler as the message's what
					// value.
					CollectActivity.handler.sendEmptyMessage(position2);
					holder1.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					// Panel toggle: with row A open, a tap on B closes A and opens B, and a second
					// tap on B closes it and sets view to null. A tap with nothing open opens this
					// row's panel.
					if (view != null) {
						if (holder1.goneLayout != view) {
							view.setVisibility(View.GONE);
							view = holder1.goneLayout;
							view.setVisibility(View.VISIBLE);
						}
						else {
							view.setVisibility(View.GONE);
							view = null;
						}

					}
					else {
						view = holder1.goneLayout;
						view.setVisibility(View.VISIBLE);
					}

					// Only the view is hidden; kaifu and libao keep the id, so the dot returns on
					// the next bind.
					holder1.dianIv.setVisibility(View.GONE);
					break;
				default:
					holder1.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
				return true;
			}
		});

		holder.collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the server to drop this game from the user's favourites, sending the id
				// from the tag, the user key and operate=del with method "post"; the reply reaches
				// onCallback as a JSON string.
				new HttpRequest(
						ServerInterfaceUtils.gameAttention,
						"gameID=" + holder1.collectLayout.getTag().toString()
								+ "&key=" + UserInfoModel.singleton().getUserKey() + "&operate=del",
						new CallJsonListener() {

							@Override
							public void onCallback(String result) {
								LogUtils.logDefaultManager().showLog("CoollectAdapter", result);
								JSONObject json;
								try {
									json = new JSONObject(result);
									// Status "1" means success. list.remove compares maps by
									// content and returns false once no equal map is left, so a
									// second success for the same row lowers no count.
									if ("1".equals(json.getString("status"))) {
										if (list.remove(map)) {
											holder1.goneLayout.setVisibility(View.GONE);
											notifyDataSetChanged();
											// The saved total is kept as a string: "5" becomes
											// "4". It must hold an integer, since parseInt throws
											// on anything else.
											int i = Integer
													.parseInt(UserInfoModel
															.singleton()
															.getSaveTotal());
											UserInfoModel
													.singleton()
													.setSaveTotal(
															(i - 1)
																	+ "");
											AppController.singleton()
													.notifyBaseActivityDataChanged();
										}
									}
									// The server's msg is shown whatever the status; a missing msg
									// key throws JSONException and no toast appears.
									Toast.makeText(context,
											json.getString("msg"),
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, "post", context).execute();
			}
		});

		// Opens GameDetailActivity with the tag's id and page 1; no stored string changes here.
		holder.detailLayou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("gameid", holder1.detailLayou.getTag().toString());
				intent.putExtra("page", 1);

				intent.setClass(context, GameDetailActivity.class);

				context.startActivity(intent);
			}
		});

		// Gift button: hides this game's libao badge and clears its id, then opens the detail
		// screen at page 2.
		holder.givingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder1.libaodianIv.setVisibility(View.GONE);
				// The id, where it stands whole, is replaced with "0" so it no longer counts as
				// marked; other ids stay as they are. The string is committed synchronously
				// before the detail screen opens.
				libao = ("," + libao + ",").replace("," + map.get("id") + ",", ",0,");
				// Strips the commas added above: with libao "3,12" and id "12", ",3,12," becomes
				// ",3,0," and then "3,0".
				libao = libao.substring(1, libao.length() - 1);

				SharedPreferences spf = context.getSharedPreferences("collect", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("libao", libao);
				editor.commit();

				// 跳转到礼包领取界面
				Intent intent = new Intent();
				intent.putExtra("gameid", holder1.givingLayout.getTag().toString());
				intent.putExtra("page", 2);
				intent.setClass(context, GameDetailActivity.class);
				context.startActivity(intent);
			}
		});

		// Open button: the same steps as the gift button, but on kaifu and its badge, opening page
		// 0.
		holder.openLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder1.kaifudianIv.setVisibility(View.GONE);
				// With kaifu "7" and id "7", ",7," becomes ",0," and then "0"; an id not present
				// leaves the string as it was.
				kaifu = ("," + kaifu + ",").replace("," + map.get("id") + ",", ",0,");
				kaifu = kaifu.substring(1, kaifu.length() - 1);

				// Editor
				SharedPreferences spf = context.getSharedPreferences("collect", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("kaifu", kaifu);
				// commit writes synchronously, so the stored string is current when
				// GameDetailActivity starts.
				editor.commit();

				Intent intent = new Intent();
				intent.putExtra("gameid", holder1.openLayout.getTag().toString());
				intent.putExtra("page", 0);
				intent.setClass(context, GameDetailActivity.class);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/** True when id stands whole in ids, a comma-separated string such as "3,12". */
	private static boolean marked(String ids, String id) {
		return ("," + ids + ",").indexOf("," + id + ",") != -1;
	}

	/**
	 * Null or non-numeric input lights no star. Values from 0 to 5 light that many stars, so
	 * "3" lights star1 to star3. Other values leave the backgrounds as the recycled row had them.
	 */
	private void setStar(String number, ViewHolder holder) {
		int i = 0;
		try {
			i = Integer.parseInt(number);
		} catch (NumberFormatException e) {
		}
		LogUtils.logDefaultManager().showLog("CollectAdapter:", i + "");
		switch (i) {
		case 0:
			holder.star1.setBackgroundResource(R.drawable.star_normal);
			holder.star2.setBackgroundResource(R.drawable.star_normal);
			holder.star3.setBackgroundResource(R.drawable.star_normal);
			holder.star4.setBackgroundResource(R.drawable.star_normal);
			holder.star5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 1:
			holder.star1.setBackgroundResource(R.drawable.star_selected);
			holder.star2.setBackgroundResource(R.drawable.star_normal);
			holder.star3.setBackgroundResource(R.drawable.star_normal);
			holder.star4.setBackgroundResource(R.drawable.star_normal);
			holder.star5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 2:
			holder.star1.setBackgroundResource(R.drawable.star_selected);
			holder.star2.setBackgroundResource(R.drawable.star_selected);
			holder.star3.setBackgroundResource(R.drawable.star_normal);
			holder.star4.setBackgroundResource(R.drawable.star_normal);
			holder.star5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 3:
			holder.star1.setBackgroundResource(R.drawable.star_selected);
			holder.star2.setBackgroundResource(R.drawable.star_selected);
			holder.star3.setBackgroundResource(R.drawable.star_selected);
			holder.star4.setBackgroundResource(R.drawable.star_normal);
			holder.star5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 4:
			holder.star1.setBackgroundResource(R.drawable.star_selected);
			holder.star2.setBackgroundResource(R.drawable.star_selected);
			holder.star3.setBackgroundResource(R.drawable.star_selected);
			holder.star4.setBackgroundResource(R.drawable.star_selected);
			holder.star5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 5:
			holder.star1.setBackgroundResource(R.drawable.star_selected);
			holder.star2.setBackgroundResource(R.drawable.star_selected);
			holder.star3.setBackgroundResource(R.drawable.star_selected);
			holder.star4.setBackgroundResource(R.drawable.star_selected);
			holder.star5.setBackgroundResource(R.drawable.star_selected);
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	public final class ViewHolder {
		public ImageView logoIv;
		public ImageView dianIv;
		public TextView gameNameTv;
		public TextView gameTypeTv;
		public LinearLayout itemLayout;
		public LinearLayout goneLayout;
		public LinearLayout openLayout;
		public LinearLayout givingLayout;
		public LinearLayout collectLayout;
		public LinearLayout detailLayou;
		public ImageView star1;
		public ImageView star2;
		public ImageView star3;
		public ImageView star4;
		public ImageView star5;
		public TextView likeTv;
		public ImageView kaifudianIv;
		public ImageView libaodianIv;
	}
}
