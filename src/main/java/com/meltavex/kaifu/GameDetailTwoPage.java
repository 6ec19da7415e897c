/*
 * Builds the second tab of a game's detail screen from the game_detail2 layout. The tab holds an
 * intro text, a horizontal strip of screenshot thumbnails, and collect, download, share and retry
 * buttons. initData stores the model, shows the loading layout and posts the game id to the detail
 * endpoint through HttpRequestWithCache. Its callback switches the page to the content, no-data or
 * network-error layout and fills the screenshot strip. Screenshots load only on Wi-Fi or when the
 * stored liuliangFlog setting is "0". onClick dispatches the buttons by view id, and onComplete
 * marks the download button as unavailable when the model's URL is not an .apk.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.listener.DownLoadInfoCallBack;
import com.meltavex.listener.GameDetailLoadDataComplete;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.AnimationUtils;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.DownloadUtil;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ImageOptionsUtils;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.NetworkUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailTwoPage implements View.OnClickListener,
		GameDetailLoadDataComplete {

	private View view;
	private Context context;
	private DownInfoModel downInfoModel;
	private List<View> listview_one = new ArrayList<View>();
	private LinearLayout gameVp;
	private TextView gameVp_none, gameVp_down_none;
	private LinearLayout neirongLayout, nodataLayout, no_network, data_load,
			souchangdonghua;
	private int picNumber;
	private Button collectBt, dowlodBt, shareBt, chongshiBt;
	private HorizontalScrollView horizontalScrollView;
	private TextView textTv;
	private DbUtil dbUtil = null;
	public static float current_gamedetail_scroll_heght = 240.f;

	/**
	 * Inflates the layout and binds every view up front, so getView can be attached to a parent
	 * right away. Content appears only after initData is called with a model.
	 */
	public GameDetailTwoPage(Context context) {
		this.context = context;
		this.dbUtil = new DbUtil(context);
		view = View.inflate(context, R.layout.game_detail2, null);
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		gameVp = (LinearLayout) view.findViewById(R.id.gameVp);
		gameVp_none = (TextView) view.findViewById(R.id.gameVp_none);
		gameVp_down_none = (TextView) view.findViewById(R.id.gameVp_down_none);
		textTv = (TextView) view.findViewById(R.id.textTv);
		// 收藏按钮
		collectBt = (Button) view.findViewById(R.id.collectBt);
		// The button text is the five-character placeholder "image", and one ImageSpan covers
		// indices 0 to 5, so the whole text renders as the collectlogo drawable. setBounds gives
		// the drawable its intrinsic size, which an ImageSpan needs before it can draw it.
		SpannableString span = new SpannableString("image");
		Drawable d2 = context.getResources().getDrawable(
				R.drawable.collectlogo);
		d2.setBounds(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
		ImageSpan span2 = new ImageSpan(d2, ImageSpan.ALIGN_BASELINE);
		span.setSpan(span2, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		collectBt.setText(span);
		// 下载按钮
		dowlodBt = (Button) view.findViewById(R.id.dowlodBt);
		// 分享按钮
		shareBt = (Button) view.findViewById(R.id.shareBt);
		shareBt = (Button) view.findViewById(R.id.shareBt);
		// Same technique as the collect button: the share_logo drawable replaces the whole
		// five-character text.
		SpannableString span3 = new SpannableString("image");
		Drawable d3 = context.getResources().getDrawable(R.drawable.share_logo);
		d3.setBounds(0, 0, d3.getIntrinsicWidth(), d3.getIntrinsicHeight());
		ImageSpan span4 = new ImageSpan(d3, ImageSpan.ALIGN_BASELINE);
		span3.setSpan(span4, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		shareBt.setText(span3);
		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
		// 重试按钮
		chongshiBt = (Button) view.findViewById(R.id.chongshi);
		// 内容部分layout
		neirongLayout = (LinearLayout) view.findViewById(R.id.neirongLayout);
		// 无数据layout
		nodataLayout = (LinearLayout) view.findViewById(R.id.no_data);
		// 网络错误layout
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		// 数据加载中layout
		data_load = (LinearLayout) view.findViewById(R.id.data_load);
		// This layout is the target of the animation played after a successful collect.
		souchangdonghua = (LinearLayout) view.findViewById(R.id.donghuaLayout);
		// 添加事件
		collectBt.setOnClickListener(this);
		// All four buttons share this class's onClick, which tells them apart by view id.
		dowlodBt.setOnClickListener(this);
		shareBt.setOnClickListener(this);
		chongshiBt.setOnClickListener(this);
	}

	/**
	 * Order matters here. setView(1) shows the loading layout before the request goes out, and
	 * onComplete runs against the new model so the download button reflects its URL before any
	 * response arrives. The retry button calls this again with the same model.
	 */
	public void initData(final DownInfoModel model) {
		this.downInfoModel = model;
		setView(1);
		this.onComplete();
		String url = ServerInterfaceUtils.gameDetail;
		String params = "gameID=" + model.getGameId();
		// 开启线程获取数据
		new HttpRequestWithCache(url, params, new CallJsonListener() {

			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("GameDetailTwoPage", result);
				JSONObject picListjson = null;
				try {
					JSONObject json = new JSONObject(result);
					// A response counts as a success only when status is the string "1". On
					// success the intro and picList are read from the "rs" object. Any other
					// status shows the no-data layout.
					if (json.getString("status").equals("1")) {
						setView(2);
						picListjson = json.getJSONObject("rs");
						textTv.setText(picListjson.getString("intro"));
					} else {
						setView(4);
					}
				} catch (JSONException e1) {
					// Unparseable JSON, or a missing "status", "rs" or "intro" key, is treated as
					// a network error. picListjson then stays null, so the block below falls
					// through to the no-screenshot text.
					setView(3);
					e1.printStackTrace();
				}
				JSONArray picList = null;
				// This is a separate try block, so a failure while reading picList never changes
				// the page layout chosen above.
				try {
					if (picListjson != null) {
						picList = picListjson.getJSONArray("picList");
					}
					if (picList != null) {
						// 获取图片列表成功，但是图片列表没有图片
						// 没有游戏截图
						if (picList.length() == 0) {
							showGameTVNone(1);
						} else {
							if (dbUtil != null) {
								Map<String, String> mapSql = dbUtil
										.selectSet();
								String liuliangFlog = mapSql
										.get("liuliangFlog");
								// 当前网络状态
								boolean isWifi = NetworkUtils
										.NetworkDefaultManager().isWiFiActive(
												context);
								// 游戏详情页中是否加载游戏截图判断条件("是否wifi网络" ||
								// "wifi和2G/3G不限制标志标志")
								if (isWifi || liuliangFlog.equals("0")) {
									showGameTVNone(3);

									// 显示游戏截图列表
									// 循环把截图放入到gameVp中
									for (int i = 0; i < picList.length(); i++) {
										JSONObject note = picList
												.getJSONObject(i);
										String pic_thumb = note
												.getString("pic_thumb");
										// 此处需要创建一个layout布局
										final FrameLayout frameLayout = (FrameLayout) View
												.inflate(
														context,
														R.layout.game_detail2_screen_item,
														null);
										ImageView imageView = (ImageView) frameLayout
												.findViewById(R.id.image_screen);
										final ProgressBar pb1 = (ProgressBar) frameLayout
												.findViewById(R.id.pb_screen);
										LinearLayout.LayoutParams linerLayoutParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										linerLayoutParams.leftMargin = 0;
										gameVp.addView(frameLayout);
										// The frame only has layout params after addView, which
										// generates LinearLayout params from gameVp. That is why
										// this cast works, and the margin set on the returned
										// object applies to the item when it is laid out.
										LinearLayout.LayoutParams linerLayoutParams1 = (LinearLayout.LayoutParams) frameLayout
												.getLayoutParams();
										linerLayoutParams1.leftMargin
												= context.getResources().getDimensionPixelSize(R.dimen.left_margin_dimen);
										// 显示游戏详情图片
										showImage(pic_thumb, imageView,
												pb1);
										// 给图片添加监听事件
										setImageViewOnclik(imageView, pic_thumb);
									}
								} else {
									showGameTVNone(2);
								}
							}
						}
					} else {
						showGameTVNone(1);
					}
					picNumber = listview_one.size();
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed picList or entry shows the no-screenshot text. Thumbnails added
					// before the failing entry stay in gameVp but are hidden along with the scroll
					// view.
					showGameTVNone(1);
				}
			}

		}, "post", context).execute();
	}

	/**
	 * Makes one of three views visible and hides the other two. Flag 1 shows the no-screenshot
	 * text, 2 shows the gameVp_down_none text, and 3 shows the scrolling strip. Any other value
	 * changes nothing.
	 */
	private void showGameTVNone(int flag) {
		switch (flag) {
		case 1:
			// 没有游戏截图
			gameVp_none.setVisibility(View.VISIBLE);
			horizontalScrollView.setVisibility(View.GONE);
			gameVp_down_none.setVisibility(View.GONE);
			break;
		case 2:
			gameVp_none.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.GONE);
			gameVp_down_none.setVisibility(View.VISIBLE);
			break;
		case 3:
			gameVp_none.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.VISIBLE);
			gameVp_down_none.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示游戏截图
	 * 
	 * @param source
	 * @param image
	 * @param pb1
	 */
	private void showImage(String source, final ImageView image,
			final ProgressBar pb1) {
		// Uses the shared ImageLoader with the sd-card caching options. The progress bar is hidden
		// on both success and failure, and the strip is invalidated so it is redrawn with the
		// changed item.
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 参数1：图片url；参数2：显示图片的控件；参数3：显示图片设置；参数4：监听器
		imageLoader.displayImage(source, image, new ImageOptionsUtils()
				.getOptionsWithSdcardCache(),
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						pb1.setVisibility(View.GONE);
						horizontalScrollView.invalidate();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						pb1.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);
						horizontalScrollView.invalidate();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectBt:
			collect();
			break;
		case R.id.dowlodBt:
			// A null download URL means the model is not filled in yet, so the click only shows a
			// wait toast.
			if (downInfoModel.getDownUrl() == null) {
				Toast.makeText(context, "数据正在加载，请稍后", Toast.LENGTH_LONG).show();
				break;
			}
			DownloadUtil dUtil = new DownloadUtil(context, downInfoModel);
			// DownloadUtil reports through errorCallBack flags: 1 storage full, 2 already
			// downloading, 6 download started, 3 no SD card, 4 nothing to download. Flags 2 and 6
			// also open DownManageActivity, and any other flag is ignored.
			dUtil.initDownload(new DownLoadInfoCallBack() {

				@Override
				public void errorCallBack(int flag) {
					switch (flag) {
					case 1:

						Toast.makeText(context, "SD卡已满", Toast.LENGTH_SHORT)
								.show();
						break;
					case 2:

						Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT)
								.show();
						Intent down_intent = new Intent(context,
								DownManageActivity.class);
						context.startActivity(down_intent);
						break;
					case 6:

						Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT)
								.show();
						Intent down_intent2 = new Intent(context,
								DownManageActivity.class);
						context.startActivity(down_intent2);
						break;
					case 3:

						Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT)
								.show();
						break;
					case 4:
						Toast.makeText(context, "抱歉，暂无下载", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}
				}

				/**
				 * 下载进度 参数1总大小 参数2当前下载的数据
				 */
				@Override
				public void downloadSizeCallBack(int totalSize, int size) {
				}
			});
			break;
		case R.id.shareBt:
			Intent share_intent = new Intent(context, FenxiangActivity.class);
			// A null intro is treated as data still loading, so only a toast is shown. Otherwise
			// an intro longer than 40 characters is cut. For example, a 55-character intro becomes
			// characters 0 to 39 followed by "...", inside a message built from the game name and
			// wap path.
			String constent = downInfoModel.getGameJianjie();
			if (constent != null) {
				if (constent.length() > 40) {
					constent = constent.substring(0, 40) + "...";
				}
				share_intent
						.putExtra(
								"content",
								"#我正在新游站# 玩【"
										+ downInfoModel.getGameName()
										+ "】:"
										+ constent
										+ "快来一起玩吧！http://app.newgames.example/"
										+ downInfoModel.getGameWapUrl()
										+ ".html【#新游站#-玩新服领礼包】");
				context.startActivity(share_intent);
			} else {
				Toast.makeText(context, "数据正在加载，请稍后", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.chongshi:
			// Retry repeats the full load with the model already stored.
			initData(downInfoModel);
			break;
		}
	}

	/**
	 * Without a login this shows a toast and opens LoginActivity. A logged-in user's request posts
	 * the gameID, the user key and operate=add.
	 */
	private void collect() {
		boolean islogin = UserInfoModel.singleton().isLogin();
		if (islogin) {
			String url = ServerInterfaceUtils.gameAttention;
			String params = "gameID=" + downInfoModel.getGameId() + "&key="
					+ UserInfoModel.singleton().getUserKey() + "&operate=add";
			new HttpRequest(url, params, new CallJsonListener() {

				@Override
				public void onCallback(String result) {
					LogUtils.logDefaultManager().showLog("GameDetailTwoPage", result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// On status "1" the server message is shown. The saved count, which is
						// stored as a string, is incremented (for example "4" becomes "5"), and
						// the collect flags are set. AppController is then notified, the animation
						// plays on souchangdonghua, and addCoinday is called with "shoucang".
						if ("1".equals(json.getString("status"))) {
							Toast.makeText(context, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
							int souCang = Integer.parseInt(UserInfoModel
									.singleton().getSaveTotal());
							souCang++;
							UserInfoModel.singleton().setSaveTotal(
									souCang + "");
							UserInfoModel.singleton().setSouchangflog(true);
							AppController.singleton().notifyBaseActivityDataChanged();
							AnimationUtils an = new AnimationUtils(context,
									souchangdonghua);
							an.setAnimations();
							AddCoinUtils ad = new AddCoinUtils(context);
							ad.addCoinday("shoucang");
							UserInfoModel.singleton().setRightBut(true);
							AppController.singleton().rightButCallBack();
						} else {
							// Any other status shows the server message and opens CollectActivity.
							Toast.makeText(context, json.getString("msg"),
									Toast.LENGTH_SHORT).show();
							Intent collect_intent = new Intent(context,
									CollectActivity.class);
							context.startActivity(collect_intent);
						}
					} catch (JSONException e) {
						// Unparseable responses only show a load-failed toast; no user state is
						// changed.
						Toast.makeText(context, "数据加载失败!",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}

			}, "post", context).execute();
		} else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent load_intent = new Intent(context, LoginActivity.class);
			context.startActivity(load_intent);

		}
	}

	/**
	 * Shows one of four layouts and hides the rest: 1 loading, 2 content, 3 network error, 4 no
	 * data. Other values change nothing.
	 */
	private void setView(int flag) {
		switch (flag) {
		case 1:
			// 正在加载
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 2:
			// 加载成功
			neirongLayout.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 3:
			// 网络错误
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.VISIBLE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			break;
		case 4:
			// 数据错误
			neirongLayout.setVisibility(View.GONE);
			no_network.setVisibility(View.GONE);
			data_load.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Each thumbnail captures its own URL, so tapping it opens ImageDalog with that image's
	 * pic_url.
	 */
	private void setImageViewOnclik(final ImageView image, final String pic_url) {
		// 给图片添加监听事件
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent image_intent = new Intent(context, ImageDalog.class);
				image_intent.putExtra("pic_url", pic_url);
				context.startActivity(image_intent);
			}
		});
	}

	/**
	 * Implements GameDetailLoadDataComplete and is also called from initData. A null URL leaves
	 * the button unchanged. The value "#", or any URL not ending in ".apk", swaps in the no_down
	 * background and the "暂无下载" label. For example, "game.zip" is marked unavailable while
	 * "game.apk" is left as is.
	 */
	@Override
	public void onComplete() {
		if (downInfoModel.getDownUrl() != null) {
			if ("#".equals(downInfoModel.getDownUrl())
					|| !downInfoModel.getDownUrl().endsWith(".apk")) {
				dowlodBt.setBackgroundResource(R.drawable.no_down);
				dowlodBt.setText("暂无下载");
			}
		}
	}
}
