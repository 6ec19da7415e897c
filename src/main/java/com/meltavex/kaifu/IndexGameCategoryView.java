/*
 * Builds the home-screen game category page: it inflates a layout, binds a fixed set of tiles,
 * fetches category and theme data through HttpRequestWithCache, and fills each tile whose server
 * id matches a hard-coded slot. Each filled tile keeps its id string as its view tag. A press
 * highlights the tile in onTouch, and the release reads the tag back and opens
 * GameClassifyActivity with id, title and type extras. The host must call getView before initData,
 * because initData and the touch code use the fields that initView binds. The shared press state
 * is currentSelectLayout: onTouch sets it, and startIntent and the Handler passed to
 * ScrollViewComponent clear it.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.component.ScrollViewComponent;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页游戏分类界面
 *
 */
public class IndexGameCategoryView implements View.OnClickListener,View.OnTouchListener{
	/**
	 * Used for inflating the layout, loading images, building the intent and starting the
	 * activity, so it must outlive this object's use.
	 */
	private Context context;
	/**
	 * Root of the inflated layout; getView replaces it on each call, and every findViewById in
	 * initView searches it.
	 */
	private View view;
 	private final String text_color = "#666666";
	private final String sqlit =""; 
	/**
	 * Icon slots; each one is filled by ImageLoaderUtil from the "pic" URL of the server entry
	 * whose id maps to that slot.
	 */
	private ImageView roleIv,blockIv,warfareIv,developIv,fallowIv,musicIv,dongmanIv,mohuanIv,tiyuIv,qihuanIv,junshiIv,xianxiaIv,sanguoIv,wuxiaIv,lishiIv;
	private TextView roleNameTv,blockNameTv,warfareNameTv,developNameTv,fallowNameTv,musicNameTv,sanguoNameTv,wuxiaNameTv,lishiNameTv,dongmanNameTv,qihuanNameTv,tiyuNameTv,xianxiaNameTv,junshiNameTv,mohuanNameTv,otherTv,other2Tv, quanbuTv;
	private TextView roleCountTv,blockCountTv,warfareCountTv,developCountTv,fallowCountTv,musicCountTv;
	private TextView sanguoTv,wuxiaTv,lishiTv,dongmanTv,qihuanTv,tiyuTv,xianxiaTv,junshiTv,mohuanTv;
	/**
	 * The six category tiles. After a successful load, each one's tag holds the server id string
	 * that its release sends as the "id" extra.
	 */
	private LinearLayout roleLayout,blockLayout,warfareLayout,developLayout,fallowLayout,musicLayout;
	private LinearLayout dongmanLayout,mohuanLayout,junshiLayout,xianxiaLayout,tiyuLayout,qihuanLayout;
	private LinearLayout sangouLayout,wuxiaLayout,lishiLayout,quanbuLayout;
	/**
	 * The three state panels that setView switches among: content, retry and loading.
	 */
	private LinearLayout neironglayout,no_networkLayout,data_loadLayout;
	/**
	 * Retry button in the failure panel; its touch release calls initData again.
	 */
	private Button chongshiBt;
	/**
	 * The tile currently shown pressed (category_bg2 background), or null when none is. onTouch
	 * sets it on ACTION_DOWN, and startIntent or the handler below restores category_bg1 and nulls
	 * it.
	 */
	private LinearLayout currentSelectLayout = null;
	/**
	 * Given to ScrollViewComponent in initView. Any message it receives, whatever its what or
	 * payload, clears the pressed tile and resets all label colours.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The null check makes the reset idempotent: a message that arrives after startIntent
			// has already cleared the tile does nothing.
			if(currentSelectLayout!=null)
			{
				currentSelectLayout.setBackgroundResource(R.drawable.category_bg1);
				currentSelectLayout = null;
				// initColor runs only when a tile was pressed, so a message with no tile held
				// leaves the label colours as they are.
				initColor();
			}
		};
	};
	/**
	 * Only stores the context; no view exists until getView is called.
	 */
	public IndexGameCategoryView(Context context)
	{
		this.context = context;
	}
	/**
	 * Returns the same Handler that initView passes to the scroll component, so outside code can
	 * post to it to cancel a pending highlight.
	 */
	public Handler getHandler()
	{
		return handler;
	}
	/**
	 * Inflates a fresh game_classify layout on every call and rebinds all fields to it. Views
	 * returned by an earlier call stop receiving updates from initData.
	 */
	public View getView()
	{
		// A null parent means the returned view has no layout params until the caller adds it to a
		// container.
		view = View.inflate(context, R.layout.game_classify, null);
		initView();
		return view;
	}
	/**
	 * Binds every field to its view in the current layout and registers this object as the touch
	 * listener. The ids must exist in game_classify or the casts hit null views later.
	 */
	private void initView() {
		// The scroll component gets the handler so that it can clear a press highlight, as the
		// handler shows.
		ScrollViewComponent scroll = (ScrollViewComponent)view.findViewById(R.id.scrollView1);
		scroll.setHandler(handler);
		otherTv = (TextView)view.findViewById(R.id.otherTv);other2Tv = (TextView)view.findViewById(R.id.other2Tv);
		dongmanTv =(TextView)view.findViewById(R.id.dongmanTv);mohuanTv = (TextView)view.findViewById(R.id.mohuanTv);
		xianxiaTv =(TextView)view.findViewById(R.id.xianxiaTv);junshiTv = (TextView)view.findViewById(R.id.junshiTv);
		tiyuTv=(TextView)view.findViewById(R.id.tiyuTv);qihuanTv = (TextView)view.findViewById(R.id.qihuanTv);
		sanguoTv =(TextView)view.findViewById(R.id.sanguoTv);wuxiaTv = (TextView)view.findViewById(R.id.wuxiaTv);
		lishiTv=(TextView)view.findViewById(R.id.lishiTv);quanbuTv=(TextView)view.findViewById(R.id.quanbuTv);
		// The role slot uses the rotoNameTv and rotoCountTv ids; the field names differ from the
		// layout ids.
		roleNameTv = (TextView)view.findViewById(R.id.rotoNameTv);roleCountTv = (TextView)view.findViewById(R.id.rotoCountTv);
		blockNameTv=(TextView)view.findViewById(R.id.blockNameTv);blockCountTv = (TextView)view.findViewById(R.id.blockCountTv);
		warfareNameTv=(TextView)view.findViewById(R.id.warfareNameTv);warfareCountTv = (TextView)view.findViewById(R.id.warfareCountTv);
		developNameTv=(TextView)view.findViewById(R.id.developNameTv);developCountTv = (TextView)view.findViewById(R.id.developCountTv);
		fallowNameTv=(TextView)view.findViewById(R.id.fallowNameTv);fallowCountTv = (TextView)view.findViewById(R.id.fallowCountTv);
		musicNameTv=(TextView)view.findViewById(R.id.musicNameTv);musicCountTv = (TextView)view.findViewById(R.id.musicCountTv);
		dongmanNameTv=(TextView)view.findViewById(R.id.dongmanNameTv);mohuanNameTv=(TextView)view.findViewById(R.id.mohuanNameTv);
		xianxiaNameTv=(TextView)view.findViewById(R.id.xianxiaNameTv);junshiNameTv=(TextView)view.findViewById(R.id.junshiNameTv);
		sanguoNameTv=(TextView)view.findViewById(R.id.sanguoNameTv);wuxiaNameTv=(TextView)view.findViewById(R.id.wuxiaNameTv);
		lishiNameTv=(TextView)view.findViewById(R.id.lishiNameTv);tiyuNameTv=(TextView)view.findViewById(R.id.tiyuNameTv);
		qihuanNameTv=(TextView)view.findViewById(R.id.qihuanNameTv);
		roleIv =(ImageView)view.findViewById(R.id.roleIv);blockIv = (ImageView)view.findViewById(R.id.blockIv);
		warfareIv =(ImageView)view.findViewById(R.id.warfareIv);developIv = (ImageView)view.findViewById(R.id.developIv);
		fallowIv =(ImageView)view.findViewById(R.id.fallowIv);musicIv = (ImageView)view.findViewById(R.id.musicIv);
		dongmanIv =(ImageView)view.findViewById(R.id.dongmanIv);mohuanIv = (ImageView)view.findViewById(R.id.mohuanIv);
		tiyuIv =(ImageView)view.findViewById(R.id.tiyuIv);qihuanIv = (ImageView)view.findViewById(R.id.qihuanIv);
		junshiIv =(ImageView)view.findViewById(R.id.junshiIv);xianxiaIv = (ImageView)view.findViewById(R.id.xianxiaIv);
		sanguoIv =(ImageView)view.findViewById(R.id.sanguoIv);wuxiaIv = (ImageView)view.findViewById(R.id.wuxiaIv);
		lishiIv =(ImageView)view.findViewById(R.id.lishiIv);
		roleLayout = (LinearLayout)view.findViewById(R.id.roleLayout);blockLayout = (LinearLayout)view.findViewById(R.id.blockLayout);
		warfareLayout =(LinearLayout)view.findViewById(R.id.warfareLayout); developLayout = (LinearLayout)view.findViewById(R.id.developLayout);
		fallowLayout =(LinearLayout)view.findViewById(R.id.fallowLayout); musicLayout = (LinearLayout)view.findViewById(R.id.musicLayout);
		dongmanLayout =(LinearLayout)view.findViewById(R.id.dongmanLayout); mohuanLayout = (LinearLayout)view.findViewById(R.id.mohuanLayout);
		junshiLayout =(LinearLayout)view.findViewById(R.id.junshiLayout); xianxiaLayout=(LinearLayout)view.findViewById(R.id.xianxiaLayout);
		tiyuLayout= (LinearLayout)view.findViewById(R.id.tiyuLayout);qihuanLayout = (LinearLayout)view.findViewById(R.id.qihuanLayout);
		sangouLayout =(LinearLayout)view.findViewById(R.id.sanguoLayout); wuxiaLayout = (LinearLayout)view.findViewById(R.id.wuxiaLayout);
		lishiLayout  =(LinearLayout)view.findViewById(R.id.lishiLayout); quanbuLayout = (LinearLayout)view.findViewById(R.id.quanbuLayout);
		neironglayout=(LinearLayout)view.findViewById(R.id.neironglayout);no_networkLayout=(LinearLayout)view.findViewById(R.id.no_network);
		data_loadLayout=(LinearLayout)view.findViewById(R.id.data_load);chongshiBt = (Button)view.findViewById(R.id.chongshi);
		// Only OnTouchListener is registered here, so every tap runs through onTouch. tiyuLayout
		// is registered last, at the end of the next lines.
		other2Tv.setOnTouchListener(this);otherTv.setOnTouchListener(this);roleLayout.setOnTouchListener(this);
		blockLayout.setOnTouchListener(this);warfareLayout.setOnTouchListener(this);developLayout.setOnTouchListener(this);
		fallowLayout.setOnTouchListener(this);musicLayout.setOnTouchListener(this);dongmanLayout.setOnTouchListener(this);
		mohuanLayout.setOnTouchListener(this);junshiLayout.setOnTouchListener(this);xianxiaLayout.setOnTouchListener(this);
		qihuanLayout.setOnTouchListener(this);sangouLayout.setOnTouchListener(this);wuxiaLayout.setOnTouchListener(this);
		lishiLayout.setOnTouchListener(this);quanbuLayout.setOnTouchListener(this);chongshiBt.setOnTouchListener(this);tiyuLayout.setOnTouchListener(this);
	}
	//请求分类数据并填充界面
	public void initData()
	{	
		// Shows the loading panel first, so the content and retry panels stay hidden until the
		// callback decides which one to show.
		setView(1);
		 // Builds the request with the gameCategory endpoint, the sqlit string, this callback, the
		 // "post" method and the context, and starts it with execute. The callback holds every UI
		 // update for the result.
		 new HttpRequestWithCache(ServerInterfaceUtils.gameCategory,sqlit, new CallJsonListener()
		{			
			@Override
			public void onCallback(String result) {
				LogUtils.logDefaultManager().showLog("IndexGameCategoryView", result);
				try {
					// One index is shared by both loops; each loop resets it to 0 at its start.
					int i = 0;
					// A result that is not a JSON object throws JSONException here and falls
					// through to the retry panel.
					JSONObject json = new JSONObject(result);
					// Any status other than "1" shows the retry panel, as a failed request does.
					if("1".equals(json.getString("status")))
					{
						// The content panel is shown before the entries are parsed. A
						// JSONException partway through a loop switches to the retry panel, and
						// tiles filled before the failure keep their values.
						setView(2);
						JSONObject rs = json.getJSONObject("rs");
						JSONArray category = rs.getJSONArray("category");
						// Walks the "category" array. Each entry must have category, id, pic and
						// gameCount keys, or getString throws and the retry panel is shown.
						for(i=0 ;i<category.length();i++)
						{
							JSONObject note = category.getJSONObject(i);
							String categoryString = note.getString("category");
							String idString = note.getString("id");
							String picString = note.getString("pic");
							String gameCountString = note.getString("gameCount");
							// The server id picks the tile, not the array position, so entries can
							// arrive in any order. If two entries share an id, the later one
							// overwrites the earlier.
							switch (Integer.parseInt(idString)) {
							// Fills one slot. For example, {id:"114", category:X, gameCount:"12"}
							// shows X in the role name, "(12)" in the role count, tags roleLayout
							// with "114" and loads its pic into roleIv.
							case 114:
								roleNameTv.setText(categoryString);
								roleCountTv.setText("("+gameCountString+")");
								roleLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, roleIv);
								break;
							case 115:
								warfareNameTv.setText(categoryString);
								warfareCountTv.setText("("+gameCountString+")");
								warfareLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, warfareIv);
								break;
							case 116:
								blockNameTv.setText(categoryString);
								blockCountTv.setText("("+gameCountString+")");
								blockLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, blockIv);
								break;
							case 117:
								musicNameTv.setText(categoryString);
								musicCountTv.setText("("+gameCountString+")");
								musicLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, musicIv);
								break;
							case 118:
								developNameTv.setText(categoryString);
								developCountTv.setText("("+gameCountString+")");
								developLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, developIv);
								break;
							// Id 120 fills no tile. It only tags the "other" text in the category
							// menu, so tapping it sends 120 with type "category".
							case 120: otherTv.setTag(idString);
								break;
							case 144:
								fallowNameTv.setText(categoryString);
								fallowCountTv.setText("("+gameCountString+")");
								fallowLayout.setTag(idString);
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picString, fallowIv);
								break;
											
							// Ids with no slot are skipped. A slot whose id never arrives keeps
							// its layout text and a null tag.
							default:
								break;
							}
						}
						// Walks the "theme" array in the same way, keyed by the "theme" name field
						// instead of "category".
						JSONArray theme = rs.getJSONArray("theme");
						for(i=0;i<theme.length();i++)
						{
							JSONObject note = theme.getJSONObject(i);
							String themeString = note.getString("theme");
							String idString = note.getString("id");
							String picUrlString = note.getString("pic");
							String gameCountString = note.getString("gameCount");
							// Theme ids map to the nine theme tiles, and id 130 only tags the
							// "other" text in the theme menu.
							switch (Integer.parseInt(idString)) {
							case 124:
								sangouLayout.setTag(idString);
								sanguoNameTv.setText(themeString);
								// The count is wrapped in HTML, for example gameCount "5" gives
								// "<font color='#666666'>(5)</font>", so Html.fromHtml renders a
								// grey "(5)" whatever colour the TextView uses.
								sanguoTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, sanguoIv);
								break;
							case 125:
								lishiLayout.setTag(idString);
								lishiNameTv.setText(themeString);
								lishiTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, lishiIv);
								break;
							case 127:
								wuxiaLayout.setTag(idString);
								wuxiaNameTv.setText(themeString);
								wuxiaTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, wuxiaIv);
								break;
							case 128:
								qihuanLayout.setTag(idString);
								qihuanNameTv.setText(themeString);
								qihuanTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, qihuanIv);
								break;
							case 129:
								xianxiaLayout.setTag(idString);
								xianxiaNameTv.setText(themeString);
								xianxiaTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, xianxiaIv);
								break;
							case 130:
								// Like id 120 above, this sets only the tag that the theme "other"
								// label's release reads back.
								other2Tv.setTag(idString);
								break;
							case 142:
								dongmanLayout.setTag(idString);
								dongmanNameTv.setText(themeString);
								dongmanTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, dongmanIv);
								break;
							case 143:
								mohuanLayout.setTag(idString);
								mohuanNameTv.setText(themeString);
								mohuanTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, mohuanIv);
								break;
							case 145:
								junshiLayout.setTag(idString);
								junshiNameTv.setText(themeString);
								junshiTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, junshiIv);
								break;
							case 147:
								tiyuLayout.setTag(idString);
								tiyuNameTv.setText(themeString);
								tiyuTv.setText(Html.fromHtml("<font color='#666666'>("+gameCountString+")</font>"));
								ImageLoaderUtil.getInstanImage(context).ImageLoader(picUrlString, tiyuIv);
								break;
							default:
								break;
							}
						}
						// The top-level total comes from rs, not from either array, and is set
						// into the all-games label between its fixed prefix and suffix. A missing
						// key throws JSONException after the tiles are already filled.
						String gameCountString = rs.getString("gameCount");
						quanbuTv.setText("当前"+gameCountString+"款");
					}else
					{
						// Shows the same retry panel as a parse failure, so chongshi's retry
						// covers both cases.
						setView(3);
					}
				} catch (JSONException e) {
					// A parse failure at any step hides the content panel. Tiles already filled
					// keep their values and stay hidden until a later load succeeds.
					setView(3);
					e.printStackTrace();
				}
			}
		},"post", context).execute();
	}
	/**
	 * Handles a click with the same id-to-(tag, title, type) table as the ACTION_UP branch of
	 * onTouch, and first turns the tapped label green.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongshi: this.initData();
			break;
		case R.id.quanbuLayout:
			// Colours the all-games count label green before navigating. initColor does not list
			// quanbuTv, so this colour is not reset later.
			quanbuTv.setTextColor(Color.parseColor("#2dbd00"));
			startIntent("","全部游戏","");
			break;
		case R.id.otherTv: {//分类菜单下其他
			otherTv.setTextColor(Color.parseColor("#21cc00"));
			// Reads the id that initData stored for code 120. If that entry never arrived, the tag
			// is null and the intent carries a null id.
			String other =(String)otherTv.getTag();
			startIntent(other,"其他","category");}
			break;
		case R.id.roleLayout: {	roleNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String role =(String)roleLayout.getTag();
			startIntent(role,"角色扮演","category");}
			break;
		case R.id.blockLayout: { blockNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String block =(String)blockLayout.getTag();
			startIntent(block,"桌游卡牌","category");}
			break;
		case R.id.warfareLayout: {	warfareNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String warfare =(String)warfareLayout.getTag();
			startIntent(warfare,"战争策略","category");}
			break;
		case R.id.developLayout: {	developNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String develop =(String)developLayout.getTag();
			startIntent(develop,"模拟养成","category");}
			break;
		case R.id.fallowLayout: {fallowNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String fallow =(String)fallowLayout.getTag();
			startIntent(fallow,"休闲益智","category");}
			break;
		case R.id.musicLayout: {musicNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String music =(String)musicLayout.getTag();
			startIntent(music,"音乐舞蹈","category");}
			break;
		case R.id.other2Tv: {//题材菜单下其他
			other2Tv.setTextColor(Color.parseColor("#21cc00"));
			String other2 =(String)other2Tv.getTag();
			startIntent(other2,"其他","theme");}
			break;
		case R.id.dongmanLayout: {	dongmanNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String dongman =(String)dongmanLayout.getTag();
			startIntent(dongman,"动漫","theme");	}
			break;
		case R.id.mohuanLayout: { mohuanNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String mohuan =(String)mohuanLayout.getTag();
			startIntent(mohuan,"魔幻","theme");}
			break;
		case R.id.tiyuLayout: { tiyuNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String tiyu =(String)tiyuLayout.getTag();
			startIntent(tiyu,"体育","theme");}
			break;
		case R.id.qihuanLayout: {qihuanNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String qihuan =(String)qihuanLayout.getTag();
			startIntent(qihuan,"奇幻","theme");	}
			break;
		case R.id.junshiLayout: {junshiNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String junshi =(String)junshiLayout.getTag();
			startIntent(junshi,"军事","theme");	}
			break;
		case R.id.xianxiaLayout: {xianxiaNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String xianxia =(String)xianxiaLayout.getTag();
			startIntent(xianxia,"仙侠","theme");}
			break;
		case R.id.sanguoLayout: {sanguoNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String sanguo =(String)sangouLayout.getTag();
			startIntent(sanguo,"三国","theme");}
			break;
		case R.id.wuxiaLayout: {wuxiaNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String wuxia =(String)wuxiaLayout.getTag();
			startIntent(wuxia,"武侠","theme");}
			break;
		case R.id.lishiLayout: {lishiNameTv.setTextColor(Color.parseColor("#2dbd00"));
			String lishi =(String)lishiLayout.getTag();
			startIntent(lishi,"历史","theme");}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens GameClassifyActivity with three string extras. Type is "category" or "theme" and says
	 * which array the id came from. The all-games entry passes an empty id and type.
	 */
	private void startIntent(String id,String title,String type)
	{
		Intent gameClass_intent = new Intent(context,GameClassifyActivity.class);
		gameClass_intent.putExtra("id", id);
		gameClass_intent.putExtra("title", title);
		gameClass_intent.putExtra("type", type);
		// The activity is started before the press visuals are cleared, so the reset below happens
		// while the new screen opens.
		context.startActivity(gameClass_intent);
		// Restores every name label's default colour, undoing the green set on ACTION_DOWN.
		initColor();
		// Clears the press state so that a later handler message or ACTION_UP does not reapply or
		// reset a stale tile.
		if(currentSelectLayout !=null)
		{
			currentSelectLayout.setBackgroundResource(R.drawable.category_bg1);
			currentSelectLayout = null;
		}
	}
	/*
	 * 1表示进度条在显示 2表示页面数据都显示完成,3表示失败就显示重试
	 */
	private void setView(int i) {
		// Exactly one panel is VISIBLE for codes 1, 2 and 3. Any other code leaves all three as
		// they were.
		switch (i) {
			case 1:
				neironglayout.setVisibility(View.GONE);
				no_networkLayout.setVisibility(View.GONE);
				data_loadLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				neironglayout.setVisibility(View.VISIBLE);
				no_networkLayout.setVisibility(View.GONE);
				data_loadLayout.setVisibility(View.GONE);
				break;
			case 3:
				neironglayout.setVisibility(View.GONE);
				no_networkLayout.setVisibility(View.VISIBLE);
				data_loadLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	/**
	 * Returns the fifteen tile name labels to black and the two "other" labels to their green. It
	 * is called after navigation and from the handler, so no label stays in its pressed colour.
	 */
	private void initColor()
	{
		wuxiaNameTv.setTextColor(Color.parseColor("#000000"));
		roleNameTv.setTextColor(Color.parseColor("#000000"));
		dongmanNameTv.setTextColor(Color.parseColor("#000000"));
		lishiNameTv.setTextColor(Color.parseColor("#000000"));
		sanguoNameTv.setTextColor(Color.parseColor("#000000"));
		qihuanNameTv.setTextColor(Color.parseColor("#000000"));
		
		tiyuNameTv.setTextColor(Color.parseColor("#000000"));
		xianxiaNameTv.setTextColor(Color.parseColor("#000000"));
		junshiNameTv.setTextColor(Color.parseColor("#000000"));
		mohuanNameTv.setTextColor(Color.parseColor("#000000"));
		musicNameTv.setTextColor(Color.parseColor("#000000"));
		fallowNameTv.setTextColor(Color.parseColor("#000000"));
		developNameTv.setTextColor(Color.parseColor("#000000"));
		warfareNameTv.setTextColor(Color.parseColor("#000000"));
		blockNameTv.setTextColor(Color.parseColor("#000000"));
		// The two "other" labels have a resting green that differs from the brighter green they
		// get while pressed.
		other2Tv.setTextColor(Color.parseColor("#3ea929"));
		otherTv.setTextColor(Color.parseColor("#3ea929"));
		
	}
	/**
	 * Acts as the tap handler for every tile: ACTION_DOWN shows the pressed look, and ACTION_UP
	 * navigates. Other actions only reach the return.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only DOWN and UP are handled. Moves and other actions change nothing, so the highlight
		// lasts until UP, startIntent or a handler message.
		switch (event.getAction()) {
		// Sets the pressed look only. No navigation happens until the matching ACTION_UP.
		case MotionEvent.ACTION_DOWN:
			LogUtils.logDefaultManager().showLog("IndexGameCategoryView", "MotionEvent.ACTION_DOWN");
			// Tiles set currentSelectLayout and swap to category_bg2. The two "other" labels and
			// quanbuLayout only change text colour and leave currentSelectLayout untouched.
			switch (v.getId()) {
				case R.id.otherTv: {
					otherTv.setTextColor(Color.parseColor("#21cc00"));
					String other =(String)otherTv.getTag();
				}
					break;
				case R.id.roleLayout: {
					// Recording the tile lets the handler or startIntent find and restore it later
					// without knowing which tile was pressed.
					currentSelectLayout = roleLayout;
					roleLayout.setBackgroundResource(R.drawable.category_bg2);
					roleNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String role =(String)roleLayout.getTag();
				}
					break;
				case R.id.blockLayout: {
					currentSelectLayout = blockLayout;
					blockLayout.setBackgroundResource(R.drawable.category_bg2);
					blockNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String block =(String)blockLayout.getTag();
				}
					break;
				case R.id.warfareLayout: {
					currentSelectLayout = warfareLayout;
					warfareLayout.setBackgroundResource(R.drawable.category_bg2);
					warfareNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String warfare =(String)warfareLayout.getTag();
				}
					break;
				case R.id.developLayout: {
					currentSelectLayout = developLayout;
					developLayout.setBackgroundResource(R.drawable.category_bg2);
					developNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String develop =(String)developLayout.getTag();
				}
					break;
				case R.id.fallowLayout: {
					currentSelectLayout = fallowLayout;
					fallowLayout.setBackgroundResource(R.drawable.category_bg2);
					fallowNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String fallow =(String)fallowLayout.getTag();
				}
					break;
				case R.id.musicLayout: {
					currentSelectLayout = musicLayout;
					musicLayout.setBackgroundResource(R.drawable.category_bg2);
					musicNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String music =(String)musicLayout.getTag();
				}
					break;
				case R.id.other2Tv: {//题材菜单下其他
					other2Tv.setTextColor(Color.parseColor("#21cc00"));
					String other2 =(String)other2Tv.getTag();
				}
					break;
				case R.id.dongmanLayout: {
					currentSelectLayout = dongmanLayout;
					dongmanLayout.setBackgroundResource(R.drawable.category_bg2);
					dongmanNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String dongman =(String)dongmanLayout.getTag();
				}
					break;
				case R.id.mohuanLayout: {
					currentSelectLayout = mohuanLayout;
					mohuanLayout.setBackgroundResource(R.drawable.category_bg2);
					mohuanNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String mohuan =(String)mohuanLayout.getTag();
				}
					break;
				case R.id.tiyuLayout: {
					currentSelectLayout = tiyuLayout;
					tiyuLayout.setBackgroundResource(R.drawable.category_bg2);
					tiyuNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String tiyu =(String)tiyuLayout.getTag();
				}
					break;
				case R.id.qihuanLayout: {
					currentSelectLayout = qihuanLayout;
					qihuanLayout.setBackgroundResource(R.drawable.category_bg2);
					qihuanNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String qihuan =(String)qihuanLayout.getTag();
				}
					break;
				case R.id.junshiLayout: {
					currentSelectLayout = junshiLayout;
					junshiLayout.setBackgroundResource(R.drawable.category_bg2);
					junshiNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String junshi =(String)junshiLayout.getTag();
				}
					break;
				case R.id.xianxiaLayout: {
					currentSelectLayout = xianxiaLayout;
					xianxiaLayout.setBackgroundResource(R.drawable.category_bg2);
					xianxiaNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String xianxia =(String)xianxiaLayout.getTag();
				}
					break;
				case R.id.sanguoLayout: {
					currentSelectLayout = sangouLayout;
					sangouLayout.setBackgroundResource(R.drawable.category_bg2);
					sanguoNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String sanguo =(String)sangouLayout.getTag();
				}
					break;
				case R.id.wuxiaLayout: {
					currentSelectLayout = wuxiaLayout;
					wuxiaLayout.setBackgroundResource(R.drawable.category_bg2);
					wuxiaNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String wuxia =(String)wuxiaLayout.getTag();
				}
					break;
				case R.id.lishiLayout: {
					currentSelectLayout = lishiLayout;
					lishiLayout.setBackgroundResource(R.drawable.category_bg2);
					lishiNameTv.setTextColor(Color.parseColor("#2dbd00"));
					String lishi =(String)lishiLayout.getTag();
				}
					break;
				default:
					break;
			}
			break;
		// Runs on the view that took the DOWN, because returning true below makes it the gesture's
		// target.
		case MotionEvent.ACTION_UP:
			LogUtils.logDefaultManager().showLog("IndexGameCategoryView", "MotionEvent.ACTION_UP");
			// Keeps the pressed background on the held tile for the moment before the matching
			// case below resets it and startIntent clears the state.
			if(currentSelectLayout !=null)
			{
				currentSelectLayout.setBackgroundResource(R.drawable.category_bg2);
			}
			// Maps the released view to its stored tag, title and type, and then navigates through
			// startIntent.
			switch (v.getId()) {
				// Retry reloads in place: initData shows the loading panel and sends the request
				// again.
				case R.id.chongshi: this.initData();
					break;
				// The all-games entry needs no tag; it always opens with an empty id and type.
				case R.id.quanbuLayout:
					startIntent("","全部游戏","");
					break;
				case R.id.otherTv: {//分类菜单下其他
					String other =(String)otherTv.getTag();
					startIntent(other,"其他","category");}
					break;
				case R.id.roleLayout: {
					// Restores the tile's resting background before navigating. startIntent then
					// restores currentSelectLayout too, which is the same tile when DOWN and UP
					// land on it.
					roleLayout.setBackgroundResource(R.drawable.category_bg1);
					String role =(String)roleLayout.getTag();
					startIntent(role,"角色扮演","category");}
					break;
				case R.id.blockLayout: {
					blockLayout.setBackgroundResource(R.drawable.category_bg1);
					String block =(String)blockLayout.getTag();
					startIntent(block,"桌游卡牌","category");}
					break;
				case R.id.warfareLayout: {
					warfareLayout.setBackgroundResource(R.drawable.category_bg1);
					String warfare =(String)warfareLayout.getTag();
					startIntent(warfare,"战争策略","category");}
					break;
				case R.id.developLayout: {
					developLayout.setBackgroundResource(R.drawable.category_bg1);
					String develop =(String)developLayout.getTag();
					startIntent(develop,"模拟养成","category");}
					break;
				case R.id.fallowLayout: {
					fallowLayout.setBackgroundResource(R.drawable.category_bg1);
					String fallow =(String)fallowLayout.getTag();
					startIntent(fallow,"休闲益智","category");}
					break;
				case R.id.musicLayout: {
					musicLayout.setBackgroundResource(R.drawable.category_bg1);
					String music =(String)musicLayout.getTag();
					startIntent(music,"音乐舞蹈","category");}
					break;
				case R.id.other2Tv: {//题材菜单下其他
					String other2 =(String)other2Tv.getTag();
					startIntent(other2,"其他","theme");}
					break;
				case R.id.dongmanLayout: {
					dongmanLayout.setBackgroundResource(R.drawable.category_bg1);
					String dongman =(String)dongmanLayout.getTag();
					startIntent(dongman,"动漫","theme");	}
					break;
				case R.id.mohuanLayout: {
					mohuanLayout.setBackgroundResource(R.drawable.category_bg1);
					String mohuan =(String)mohuanLayout.getTag();
					startIntent(mohuan,"魔幻","theme");}
					break;
				case R.id.tiyuLayout: {
					tiyuLayout.setBackgroundResource(R.drawable.category_bg1);
					String tiyu =(String)tiyuLayout.getTag();
					startIntent(tiyu,"体育","theme");}
					break;
				case R.id.qihuanLayout: {
					qihuanLayout.setBackgroundResource(R.drawable.category_bg1);
					String qihuan =(String)qihuanLayout.getTag();
					startIntent(qihuan,"奇幻","theme");	}
					break;
				case R.id.junshiLayout: {
					junshiLayout.setBackgroundResource(R.drawable.category_bg1);
					String junshi =(String)junshiLayout.getTag();
					startIntent(junshi,"军事","theme");	}
					break;
				case R.id.xianxiaLayout: {
					xianxiaLayout.setBackgroundResource(R.drawable.category_bg1);
					String xianxia =(String)xianxiaLayout.getTag();
					startIntent(xianxia,"仙侠","theme");}
					break;
				case R.id.sanguoLayout: {
					sangouLayout.setBackgroundResource(R.drawable.category_bg1);
					String sanguo =(String)sangouLayout.getTag();
					startIntent(sanguo,"三国","theme");}
					break;
				case R.id.wuxiaLayout: {
					wuxiaLayout.setBackgroundResource(R.drawable.category_bg1);
					String wuxia =(String)wuxiaLayout.getTag();
					startIntent(wuxia,"武侠","theme");}
					break;
				case R.id.lishiLayout: {
					lishiLayout.setBackgroundResource(R.drawable.category_bg1);
					String lishi =(String)lishiLayout.getTag();
					startIntent(lishi,"历史","theme");}
					break;
				default:
					break;
			}
			break;

		default:
			break;
		}
		// Returning true consumes every event, which Android needs in order to deliver the rest of
		// the gesture, including ACTION_UP, to this listener.
		return true;
	}
	/**
	 * Rewrites the text of the six category name labels, choosing a replacement by whether each
	 * label's layout already has more than one line.
	 */
	public void updateTextView()
	{
		// getLineCount reflects the current layout and returns 0 before the view is laid out, so
		// this method only branches usefully after the tiles have been measured and drawn.
		if(roleNameTv.getLineCount()>1)
		{
			roleNameTv.setText(roleNameTv.getText().toString().replace("","\n"));
		}else
		{
			roleNameTv.setText(roleNameTv.getText().toString().replace("",""));
		}
		if(warfareNameTv.getLineCount()>1)
		{
			warfareNameTv.setText(warfareNameTv.getText().toString().replace("","\n"));
		}else
		{
			warfareNameTv.setText(warfareNameTv.getText().toString().replace("",""));
		}
		if(blockNameTv.getLineCount()>1)
		{
			blockNameTv.setText(blockNameTv.getText().toString().replace("","\n"));
		}else
		{
			blockNameTv.setText(blockNameTv.getText().toString().replace("",""));
		}
		if(musicNameTv.getLineCount()>1)
		{
			musicNameTv.setText(musicNameTv.getText().toString().replace("","\n"));
		}else
		{
			musicNameTv.setText(musicNameTv.getText().toString().replace("",""));
		}
		if(developNameTv.getLineCount()>1)
		{
			developNameTv.setText(developNameTv.getText().toString().replace("","\n"));
		}else
		{
			developNameTv.setText(developNameTv.getText().toString().replace("",""));
		}
		if(fallowNameTv.getLineCount()>1)
		{
			fallowNameTv.setText(fallowNameTv.getText().toString().replace("","\n"));
		}else
		{
			fallowNameTv.setText(fallowNameTv.getText().toString().replace("",""));
		}
		
	}
}
