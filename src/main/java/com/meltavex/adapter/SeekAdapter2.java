/*
 * Binds search results to list rows, where each result is a map of strings and a `type` value of
 * "1` picks the game layout, while any other value picks the gift layout. `getView` reuses rows
 * through a `ViewHolder` kept in the row's tag. On every bind it resets visibility, text, tags and
 * listeners from the current map. Game rows open game details or start a download through
 * `DownloadUtil`, and gift rows open gift details or claim a code by HTTP post. A successful claim
 * writes into the shared map and calls `notifyDataSetChanged`, so the next bind shows the gift as
 * claimed. `setTextview` marks the search term in red and `setStar` draws a 0 to 5 star rating.
 */
package com.meltavex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.kaifu.DownManageActivity;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.GivingDetailActivity;
import com.meltavex.kaifu.LoginActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面游戏和礼包列表
 */
public class SeekAdapter2 extends BaseAdapter {
	/**
	 * Rows read these keys: downloadLink, type, pic, gameName, seekString, playerModeName,
	 * themeName, starts, id, giftName, expire_time, isExpired, isReceive and need_coin. The claim
	 * handler writes `isReceive` back into these same maps.
	 */
	private List<Map<String,String>> list;
	private Context context;

	/**
	 * Stores the list reference without copying it, so count and rows always reflect the caller's
	 * list. A change to that list shows once `notifyDataSetChanged` runs.
	 */
	public SeekAdapter2(Context context,
			List<Map<String,String>> list) {
		this.context = context;
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so it follows the row slot and not the item if the list is
	 * reordered.
	 */
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Each listener is rebuilt on every bind and captures this position's holder and map.
	 * Replacing them this way keeps a recycled row from acting on the item it showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no view to reuse; its views are looked up once
		// and cached in the tag.
		if (convertView == null) {
			convertView = LinearLayout.inflate(context, R.layout.seek_list_item2,
					null);
			holder = new ViewHolder();
			holder.logoIv1 = (ImageView) convertView.findViewById(R.id.logoTv);
			holder.logoIv2 = (ImageView) convertView.findViewById(R.id.logoIv2);
			holder.starIv1 = (ImageView) convertView.findViewById(R.id.starIv1);
			holder.starIv2 = (ImageView) convertView.findViewById(R.id.starIv2);
			holder.starIv3 = (ImageView) convertView.findViewById(R.id.starIv3);
			holder.starIv4 = (ImageView) convertView.findViewById(R.id.starIv4);
			holder.starIv5 = (ImageView) convertView.findViewById(R.id.starIv5);
			holder.gameNameTv = (TextView) convertView.findViewById(R.id.gameNameTv);
			holder.gameNameTv2=(TextView) convertView.findViewById(R.id.gameNameTv2);
			holder.typeTv1 = (TextView) convertView.findViewById(R.id.typeTv);
			holder.typeTv2 = (TextView) convertView.findViewById(R.id.typeTv2);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.gameLayout = (LinearLayout) convertView.findViewById(R.id.gameLayout);
			holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.giftLayout);
			holder.downlodLayout = (LinearLayout) convertView.findViewById(R.id.dowlodLayout);
			holder.lingquBt = (Button) convertView.findViewById(R.id.lingquBt);
			holder.yijieshuBt = (Button) convertView.findViewById(R.id.yijieshuBt);
			holder.yilingquBt = (Button) convertView.findViewById(R.id.yilingquBt);
			holder.downOff = (LinearLayout) convertView.findViewById(R.id.down_off);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The map is final because the anonymous listeners below read it, and the claim callback
		// writes it.
		final Map<String,String> map=list.get(position);
		// The download area shows only for a real package link; otherwise the placeholder area
		// shows. For example, "game.apk" shows the download layout, while "#" or "game.zip" shows
		// `downOff`. This runs for both game and gift rows.
		if(!"#".equals(map.get("downloadLink")) && map.get("downloadLink").endsWith(".apk")){
			holder.downOff.setVisibility(View.GONE);
			holder.downlodLayout.setVisibility(View.VISIBLE);
		}else{
			holder.downOff.setVisibility(View.VISIBLE);
			holder.downlodLayout.setVisibility(View.GONE);
		}
		// Only the exact string "1" selects the game layout; any other value, null included, gives
		// the gift layout.
		if("1".equals(map.get("type"))){
			holder.gameLayout.setVisibility(View.VISIBLE);
			holder.giftLayout.setVisibility(View.GONE);
			ImageLoaderUtil.getInstanImage(context).ImageLoader(
					map.get("pic"),  holder.logoIv1);
			setTextview(holder.gameNameTv, map.get("gameName"), map.get("seekString"));
			holder.typeTv1.setText(map.get("playerModeName") +" | "+ map.get("themeName"));
			setStar(map.get("starts"), holder);
			// The id and link are kept in view tags and read back when touched. Because tags are
			// reset on each bind, a recycled row acts on the item it shows now.
			holder.gameLayout.setTag(map.get("id"));
			holder.downlodLayout.setTag(map.get("downloadLink"));
		}else{
			holder.gameLayout.setVisibility(View.GONE);
			holder.giftLayout.setVisibility(View.VISIBLE);
			holder.giftLayout.setTag(map.get("id"));
			ImageLoaderUtil.getInstanImage(context).ImageLoader(
					map.get("pic"),  holder.logoIv2);
			setTextview(holder.gameNameTv2, map.get("gameName"), map.get("seekString"));
			holder.typeTv2.setText(map.get("giftName"));
			holder.timeTv.setText(map.get("expire_time"));
			holder.giftLayout.setTag(map.get("id"));
			// The button state comes from two keys. With isExpired "0" and isReceive "" the claim
			// button shows; with isExpired "0" and any other isReceive, null included, the claimed
			// button shows. Any other isExpired shows the ended button.
			if("0".equals(map.get("isExpired"))){
				
				if("".equals(map.get("isReceive"))){	
					holder.lingquBt.setTag(map.get("id"));
					holder.lingquBt.setVisibility(View.VISIBLE);
					holder.yilingquBt.setVisibility(View.GONE);
					holder.yijieshuBt.setVisibility(View.GONE);
					// need_coin "0" reads as free; any other value is put before the coin label,
					// so "20" gives "20金币领取".
					if("0".equals(map.get("need_coin"))){
						holder.lingquBt.setText("免费领取");
					}else{
						holder.lingquBt.setText(map.get("need_coin")+"金币领取");
					}
				}else{
					holder.lingquBt.setVisibility(View.GONE);
					holder.yilingquBt.setVisibility(View.VISIBLE);
					holder.yijieshuBt.setVisibility(View.GONE);
				}
			}else{
				holder.lingquBt.setVisibility(View.GONE);
				holder.yilingquBt.setVisibility(View.GONE);
				holder.yijieshuBt.setVisibility(View.VISIBLE);
			}
		}
		// The listener returns true for every event, so the layout keeps the whole gesture. It
		// tints on press and resets on any other action, such as cancel, and it opens the detail
		// screen only on ACTION_UP.
		holder.gameLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:		//按下
					holder.gameLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:			//放开
						//设置背景色
					holder.gameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					Intent gameDetail_intent = new Intent(
							context,
							GameDetailActivity.class);
					// The game id comes from the tag set during bind, and `page` is passed as the
					// int 1.
					gameDetail_intent.putExtra("gameid", (String) holder.gameLayout
							.getTag());
					gameDetail_intent.putExtra("page", 1);
					context.startActivity(gameDetail_intent);
					break;

				default:
					//设置背景色
					holder.gameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
			
			return true;
			}
		});
		// Same press and release handling as the game layout, but it opens gift details with the
		// id under the key "giftID".
		holder.giftLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:		//按下
					holder.giftLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:			//放开
						//设置背景色
					holder.giftLayout.setBackgroundColor(Color.parseColor("#ffffff"));

					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("giftID", (String) holder.giftLayout.getTag());
					intent.putExtras(bundle);
					intent.setClass(context, GivingDetailActivity.class);
					context.startActivity(intent);
					break;

				default:
					//设置背景色
					holder.giftLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
			
			return true;
			}
		});
		// The placeholder shown for items without a package link only shows a toast on release.
		holder.downOff.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:		//按下
					holder.downOff.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:			//放开
						//设置背景色
					holder.downOff.setBackgroundColor(Color.parseColor("#ffffff"));
					Toast.makeText(
							context,
							"抱歉，暂无下载", Toast.LENGTH_SHORT).show();
					break;

				default:
					//设置背景色
					holder.downOff.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}
			
			return true;
			}
		});
		// Opens the same gift detail screen, with the same bundle as the ACTION_UP path above.
		holder.giftLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("giftID", (String) holder.giftLayout.getTag());
				intent.putExtras(bundle);
				intent.setClass(context, GivingDetailActivity.class);
				context.startActivity(intent);
			}
		});
		// Unlike the other layouts, this one resets to a fully transparent color rather than
		// white.
		holder.downlodLayout.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:		//按下
					holder.downlodLayout.setBackgroundColor(Color.parseColor("#e9fae6"));
					break;
				case MotionEvent.ACTION_UP:			//放开
					holder.downlodLayout.setBackgroundColor(Color.parseColor("#00000000"));
					//申请下载
						DownInfoModel downInfoModel = new DownInfoModel();
						downInfoModel.setDownUrl(map.get("downloadLink"));
						downInfoModel.setGameId(map.get("id"));
						downInfoModel.setGameName(map.get("gameName"));
						downInfoModel.setLogoUrl(map.get("pic"));
						downInfoModel.setType1(map.get("playerModeName") + " | "
								+ map.get("themeName"));
						new DownloadUtil(context, downInfoModel).initDownload(new DownLoadInfoCallBack() {
							
							// Flags 2 and 6 both show a toast and open the download manager
							// screen. Flags 1, 3 and 4 only show a toast, and any other flag does
							// nothing.
							public void errorCallBack(int flag) {
								switch (flag) {
								case 1:
									Toast.makeText(
											context,
											"SD卡已满", Toast.LENGTH_SHORT).show();
									break;
								case 2:
									Toast.makeText(
											context,
											"正在下载", Toast.LENGTH_SHORT).show();
									Intent down_intent = new Intent(context,
											DownManageActivity.class);
									context.startActivity(down_intent);
									break;
								case 3:
									Toast.makeText(
											context,
											"请插入SD卡", Toast.LENGTH_SHORT).show();
									break;
								case 4:
									Toast.makeText(
											context,
											"抱歉，暂无下载", Toast.LENGTH_SHORT).show();
									break;
								case 6:
									Toast.makeText(
											context,
											"开始下载", Toast.LENGTH_SHORT).show();
									Intent down_intent1 = new Intent(context,
											DownManageActivity.class);
									context.startActivity(down_intent1);
									break;
								default:
									break;
								}
							}

							
							// Progress reports are ignored here.
							public void downloadSizeCallBack(int totalSize,
									int size) {
								
							}
						});
					break;

				default:
					//设置背景色
					holder.downlodLayout.setBackgroundColor(Color.parseColor("#00000000"));
					break;
				}
			
			return true;
			}
		});
		// Claiming needs a logged-in user; otherwise a toast shows and the login screen opens. The
		// post body is form-encoded from the gift id in the button's tag and the user's key.
		holder.lingquBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//点击领取
				if(UserInfoModel.singleton().isLogin()){
					HttpRequest request = new HttpRequest(
							ServerInterfaceUtils.offerCollar_number,
							"giftID=" + holder.lingquBt.getTag().toString() + "&key="
									+ UserInfoModel.singleton().getUserKey(),
							new CallJsonListener() {

								
								// A status of "1" counts as success; any other status shows the
								// server's `msg` text. If the JSON can't be parsed, only a stack
								// trace is printed and the row does not change.
								public void onCallback(String result) {
									LogUtils.logDefaultManager().showLog(
											"SeekAdapter2", result);
									try {
										JSONObject json = new JSONObject(result);
										// On success the claimed code goes into the map of the item
										// the claim was for, and the rebind shows it claimed on
										// whichever row shows that item now.
										if ("1".equals(json.getString("status"))) {
											Toast.makeText(
													context,
													"领取成功",
													Toast.LENGTH_SHORT).show();
											map.put("isReceive", json.getJSONObject("rs").getString("num"));
											// Rebinding runs `getView` again. `isReceive` now
											// holds the returned `num`, so it no longer equals "",
											// and the claimed button shows in place of the claim
											// button.
											notifyDataSetChanged();
										}else{
											Toast.makeText(
													context,
													json.getString("msg"),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}, "post",context);
					request.execute();
					}else{
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						Intent login_intent=new Intent(context,LoginActivity.class);
						context.startActivity(login_intent);
			}
			}
		});
		// Tapping the claimed button does nothing.
		holder.yilingquBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//点击已领取
				
			}
		});
		// Tapping the ended button only shows a toast.
		holder.yijieshuBt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//点击已结束
				Toast.makeText(
						context,
						"发号已结束，请关注下一次活动",
						Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
	
	/**
	 * Every non-overlapping match gets its own red span. For example, "abcab" with the term "ab"
	 * gets spans 0 to 2 and 3 to 5. Quoting makes characters such as "." or "+" match only
	 * themselves. An empty term matches with zero width, so nothing is colored.
	 */
	private void setTextview(TextView tv,String oldstring,String seekString){
		SpannableString s = new SpannableString(oldstring);
		// 搜索词按字面匹配并标红
		Pattern p = Pattern.compile(Pattern.quote(seekString));
		Matcher m = p.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(new ForegroundColorSpan(Color.RED), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(s);
	}
	
	/**
	 * Stars fill from the left, as selected for the first i and normal for the rest; "3" gives
	 * three selected and two normal.
	 */
	private void  setStar(String number,ViewHolder holder){
		// A non-numeric or null rating shows no star. Values outside 0 to 5 change no star, so a
		// recycled row keeps the stars of its previous item.
		int i=0;
		try{
			i=Integer.parseInt(number);
		}catch(NumberFormatException e){
		}
		// Logs the parsed value, which is 0 when parsing failed.
		LogUtils.logDefaultManager().showLog("SeekAdapter2", i+"");
		switch (i) {
		case 0:
			holder.starIv1.setBackgroundResource(R.drawable.star_normal);
			holder.starIv2.setBackgroundResource(R.drawable.star_normal);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 1:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_normal);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 2:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_normal);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 3:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_normal);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 4:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_selected);
			holder.starIv5.setBackgroundResource(R.drawable.star_normal);
			break;
		case 5:
			holder.starIv1.setBackgroundResource(R.drawable.star_selected);
			holder.starIv2.setBackgroundResource(R.drawable.star_selected);
			holder.starIv3.setBackgroundResource(R.drawable.star_selected);
			holder.starIv4.setBackgroundResource(R.drawable.star_selected);
			holder.starIv5.setBackgroundResource(R.drawable.star_selected);
			break;

		default:
			break;
		}
	}



	/**
	 * Caches the row's views so a reused row skips the `findViewById` calls. The first group
	 * belongs to the game layout and the second to the gift layout. `downlodLayout` and `downOff`
	 * are toggled on every row, whatever its type.
	 */
	public final class ViewHolder {

		public ImageView logoIv1;
		public TextView gameNameTv;
		public TextView typeTv1;
		public ImageView starIv1;
		public ImageView starIv2;
		public ImageView starIv3;
		public ImageView starIv4;
		public ImageView starIv5;
		public LinearLayout gameLayout;
		
		
		public ImageView logoIv2;
		public TextView typeTv2;
		public TextView gameNameTv2;
		public TextView timeTv;
		public Button lingquBt;
		public Button yilingquBt;
		public Button yijieshuBt;
		
		public LinearLayout giftLayout;
		public LinearLayout downlodLayout;
		public LinearLayout downOff;
	}
	

}
