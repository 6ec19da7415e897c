/*
 * Shows the details of one gift pack, chosen by the "giftID" intent extra, and lets the user claim
 * it, take a leftover code in 淘号 mode, open the game's detail page or share it. onCreate reads the
 * extras, binds the views, wires the click listeners and then calls initData. initData posts the
 * gift ID and fills the views in its callback. That callback also sets gameId, needCoin,
 * gameNameText and taohaoflag, which the listeners read, so a click before the response arrives
 * sees their defaults. The static taoHaoBt, get and sendDataToServer depend only on the passed
 * Context and the UserInfoModel singleton. A successful claim rewrites the cached coin and pack
 * totals and then notifies AppController.
 */
package com.meltavex.kaifu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.component.AlertDialogComponent;
import com.meltavex.component.TaohaoAlertDialogComponent;
import com.meltavex.jsonparser.ParseGiftDetailData;
import com.meltavex.jsonparser.ParseGivingGetData;
import com.meltavex.listener.AlertDialogBtnClickListener;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.GiftDetailModel;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ImageLoaderUtil;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.meltavex.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情
 */
public class GivingDetailActivity extends BaseActivity {
    /**
     * backBtn and goBack are both bound to R.id.backBt, so they are the same view. The listener
     * set on goBack in initViewEnent replaces the one set on backBtn, and both of them only finish
     * the activity.
     */
    private Button backBtn, searchBtn;
    private ImageView logoImage;
    private TextView gameType, gameName, giftName;
    private ImageView isRecommd;
    private ProgressBar bar;
    private TextView percent;
    private TextView giftContent;
    private TextView giftInstructions;
    private TextView createdTime;
    private TextView serverName;
    /**
     * Read from the "giftID" extra. It is used in the detail request, the share text and both
     * claim calls.
     */
    private String giftID;
    private Button goBack;
    /**
     * The get button's label, background and action are all decided in initData's callback, from
     * the pack's status and remaining count.
     */
    private Button get, gameDeatil, share;
    // 游戏id,从json中获得
    private String gameId = "";
    // 本礼包所需花费金币,礼包详情"免费领取"的显示和点后事件响应，根据该字段判断
    private String needCoin = "";
    private String gameNameText = "";
    private String nowTopType = "";// 为"4"时显示推荐标识
    /**
     * Set to true only when no codes are left and the status is not "1". It then routes the get
     * button to taoHaoBt instead of get, and nothing sets it back to false.
     */
    private boolean taohaoflag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is handed to BaseActivity before super.onCreate runs.
        super.setBaseContentView(R.layout.giving_detail_layout);
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. "giftID" is expected there, while "nowTopType"
        // is optional.
        Bundle bundle = getIntent().getExtras();
        giftID = bundle.getString("giftID");
        nowTopType = getIntent().getExtras().getString("nowTopType");
        // A missing nowTopType becomes "" so the equals("4") check in initView cannot hit a null.
        if (nowTopType == null) {
            nowTopType = "";
        }
        // The order matters: initView needs nowTopType already read, and initViewEnent attaches
        // listeners to views that initView has bound.
        initView();
        initViewEnent();
        initData();
        ActivityManagerUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so each visible period of the
        // activity is reported to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.backBt);
        logoImage = (ImageView) findViewById(R.id.index_slideview_giving_detail_imagelogo);
        gameType = (TextView) findViewById(R.id.index_slideview_giving_detail_game_type);
        gameName = (TextView) findViewById(R.id.index_slideview_giving_detail_game_name);
        giftName = (TextView) findViewById(R.id.index_slideview_giving_gift_name);
        isRecommd = (ImageView) findViewById(R.id.index_slideview_giving_detail_recommond_logo);
        bar = (ProgressBar) findViewById(R.id.index_slideview_giving_progress_bar);
        percent = (TextView) findViewById(R.id.index_slideview_giving_percent);
        giftContent = (TextView) findViewById(R.id.index_slideview_giving_detail_content);
        giftInstructions = (TextView) findViewById(R.id.index_slideview_giving_detail_instructions);
        createdTime = (TextView) findViewById(R.id.index_slideview_giving_time);
        serverName = (TextView) findViewById(R.id.index_slideview_giving_server_name);
        goBack = (Button) findViewById(R.id.backBt);
        searchBtn = (Button) findViewById(R.id.seekBt);
        gameDeatil = (Button) findViewById(R.id.giving_detail_game_detail);

        get = (Button) findViewById(R.id.giving_detail_get);
        share = (Button) findViewById(R.id.giving_detail_share);
        // The five-character placeholder "image" is covered end to end by an ImageSpan (span
        // 0..5), so the share button shows only the share_logo icon. The span end must match the
        // text length.
        String text = "image";
        SpannableString spannableString = new SpannableString(text);
        Drawable dra = getResources().getDrawable(R.drawable.share_logo);
        // The drawable is given its intrinsic size as bounds, because an ImageSpan draws with the
        // drawable's bounds. Left at zero size, the icon would not appear.
        dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(dra, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        share.setText(spannableString);
        // The recommendation badge is shown only when nowTopType is "4". Any other value leaves
        // the layout's default visibility.
        if (nowTopType.equals("4")) {
            isRecommd.setVisibility(View.VISIBLE);
        }

        // These are the three state containers switched by showBeginLoadDataLayout,
        // showLoadDataSuccess and showLoadDataErrorLayout.
        layoutOne = (LinearLayout) findViewById(R.id.linear_scroll);
        layoutTwo = (LinearLayout) findViewById(R.id.no_network);
        layoutThree = (LinearLayout) findViewById(R.id.data_load);
    }

    private void initViewEnent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GivingDetailActivity.this.finish();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GivingDetailActivity.this, SeekActivity.class);
                GivingDetailActivity.this.startActivity(intent);
            }
        });
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GivingDetailActivity.this.finish();
            }
        });
        gameDeatil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 如果gameId空则不打开页面
                if (!gameId.equals("")) {
                    // The game detail page opens only when the displayed type label is "[手机网游]",
                    // which initData sets for game type "3". Web and client game types fall
                    // through to the toast.
                    if (gameType.getText().equals("[手机网游]")) {
                        Intent intent = new Intent();
                        intent.putExtra("gameid", gameId);
                        // The game's ID goes in the "gameid" extra, and "page" is passed as 1.
                        intent.putExtra("page", 1);
                        intent.setClass(GivingDetailActivity.this, GameDetailActivity.class);
                        GivingDetailActivity.this.startActivity(intent);

                    } else {

                        Toast.makeText(GivingDetailActivity.this, "无游戏详情", Toast.LENGTH_LONG).show();

                    }

                }

            }
        });
        get.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // taohaoflag is decided in initData from the remaining count and the status.
                if (taohaoflag) {// 如果是长期淘号
                    taoHaoBt(GivingDetailActivity.this, giftID);
                } else {// 否则领取
                    get(GivingDetailActivity.this, giftID, needCoin, gameNameText);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share_intent = new Intent(GivingDetailActivity.this, FenxiangActivity.class);
                String content = giftContent.getText().toString();
                // Long content is cut to 30 characters plus "...". For example, a 45-character
                // description becomes its first 30 characters followed by "...", while content of
                // 30 characters or fewer is kept whole.
                if (content.length() > 30) {
                    content = content.substring(0, 30) + "...";
                }
                // The share text holds the displayed game name, the gift name, the shortened
                // content and a gift page address built from giftID.
                share_intent.putExtra("content", "#我正在开服网# " + "领【" + gameName.getText().toString() + "】【"
                        + giftName.getText().toString() + "】:" + content + ",快来一起玩吧！"
                        + "http://share.example/giftinfo-" + giftID + ".html" + "【#开服网#-玩新服领礼包】");
                GivingDetailActivity.this.startActivity(share_intent);
            }
        });
    }

    /**
     * Each of the three show* methods leaves exactly one of the three state layouts visible.
     */
    private void showBeginLoadDataLayout() {
        layoutOne.setVisibility(View.GONE);
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.VISIBLE);
    }

    private void showLoadDataSuccess() {
        layoutOne.setVisibility(View.VISIBLE);
        layoutTwo.setVisibility(View.GONE);
        layoutThree.setVisibility(View.GONE);
    }

    private void showLoadDataErrorLayout() {
        layoutOne.setVisibility(View.GONE);
        layoutTwo.setVisibility(View.VISIBLE);
        layoutThree.setVisibility(View.GONE);
    }

    private LinearLayout layoutOne; // 加载完成
    private LinearLayout layoutTwo; // 加载失败
    private LinearLayout layoutThree; // 加载中

    private void initData() {

        // The loading layout stays up until the callback switches to the success or error layout.
        showBeginLoadDataLayout();
        new HttpRequest(ServerInterfaceUtils.OfferDetail, "giftID=" + giftID,
                new CallJsonListener() {

                    @Override
                    public void onCallback(String responseText) {

                        LogUtils.logDefaultManager().showLog("gift detail", responseText);
                        try {
                            ParseGiftDetailData parseJson = new ParseGiftDetailData();
                            // Only JSONException is caught here, and it switches to the error
                            // layout. The views keep whatever was set before the failure.
                            GiftDetailModel giftModel = parseJson.getData(responseText);
                            // 将给出的游戏id赋值给gameId
                            gameId = giftModel.getGameID();

                            // 判断所属服是否为空,为空则显示全区全服
                            if (giftModel.getServerName().equals("")) {

                                serverName.setText("全区全服");
                            } else {
                                // 如果所属服不为空，则给出所属服
                                serverName.setText(giftModel.getServerName());
                            }

                            showImage(giftModel.getPic(), logoImage);

                            String gameTypeStr = giftModel.getGameType();
                            // html代码模板
                            String html;
                            // The game type codes work like this. "1" (web game) and "2" (client
                            // game) also grey out the game detail button text with #d4d4d4. "3"
                            // (mobile online game) is the only label the game detail listener
                            // accepts. Any other code leaves the type label as the layout set it.
                            if (gameTypeStr.equals("1")) {
                                gameType.setText("[网页游戏]");
                                html = "<font color='#d4d4d4'>游戏详情</font>";
                                gameDeatil.setText(Html.fromHtml(html));
                            } else
                                if (gameTypeStr.equals("2")) {
                                    gameType.setText("[客户端游戏]");
                                    html = "<font color='#d4d4d4'>游戏详情</font>";
                                    gameDeatil.setText(Html.fromHtml(html));
                                } else
                                    if (gameTypeStr.equals("3")) {

                                        gameType.setText("[手机网游]");
                                    }

                            gameNameText = giftModel.getGameName();
                            gameName.setText(gameNameText);
                            giftName.setText(giftModel.getName());
                            // Both counts arrive as strings and are parsed to Long. The progress
                            // and the percentage below are the remaining share of the total.
                            Long total = new Long(giftModel.getGift_total());
                            Long surplusTotal = new Long(giftModel.getSurplus_total());

                            // Remaining share is truncated toward zero, e.g. 37 left of 200 gives
                            // 18.5, shown as 18. The used-up test below counts the codes left, so
                            // 1 left of 200 (shown as 0%) can still be claimed.
                            bar.setProgress((int) (((float) surplusTotal / (float) total) * 100));
                            // The percentage label uses the same truncation as the progress bar,
                            // so both show the same whole number.
                            percent.setText((int) ((surplusTotal / (float) total) * 100) + "%");
                            giftContent.setText(giftModel.getContent());
                            giftInstructions.setText(giftModel.getInstructions());
                            // TimeUtils turns the creation timestamp into a date string, which
                            // becomes the start of the validity text.
                            String crateTime = TimeUtils.singleton().getDateByTimestamp(giftModel.getCreated());
                            String expire_time;
                            // 如果有效期为“1”，显示"永不过期"
                            if (giftModel.getExpire_time().equals("1")) {
                                expire_time = "永不过期";
                                createdTime.setText(crateTime + " 开始" + "  " + expire_time);
                            } // 否则不是1，则取时间戳，
                            else {
                                // 将从服务器上获得的时间戳转化为日期
                                expire_time = TimeUtils.singleton().getDateByTimestamp(
                                        giftModel.getExpire_time());
                                createdTime.setText(crateTime + " 到 " + expire_time + " 有效");
                            }
                            // needCoin is kept for the get button. "0" means free, and any other
                            // value is a coin cost passed to get.
                            needCoin = giftModel.getNeed_coin();
                            // 该if 判断当礼包被领完和正常的判断
                            if (surplusTotal == 0
                                    || (giftModel.getStatus() != null && giftModel.getStatus().equals("1"))) {
                                if ("1".equals(giftModel.getStatus())) {// 领号已结束
                                    get.setBackgroundResource(R.drawable.giving_end);
                                    get.setTextColor(Color.parseColor("#8c8a8a"));
                                    get.setText("领号已结束");
                                } else {// 否则是长期淘号
                                    taohaoflag = true;
                                    get.setBackgroundResource(R.drawable.changtaohao_but);
                                    get.setText("淘号");
                                }
                            } else {
                                if (needCoin.equals("0")) {
                                    get.setText("免费领取");
                                } else {
                                    get.setText(needCoin + "金币领取");
                                }
                            }
                            // The success layout is shown only after every field and the button
                            // state have been set.
                            showLoadDataSuccess();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadDataErrorLayout();
                        }
                    }
                }, "post", GivingDetailActivity.this).execute();
    }

    // 显示图片
    private void showImage(String url, ImageView imageView) {
        // The loading of the URL into the ImageView is delegated to ImageLoaderUtil's shared
        // instance.
        ImageLoaderUtil.getInstanImage(this).ImageLoader(url, imageView);
    }

    /**
     * 淘号功能
     * 
     * @param context
     * @param giftid
     *            礼包id
     * */
    public static void taoHaoBt(final Context context, String giftid) {
        // 这里处理淘号的业务
        if (!UserInfoModel.singleton().isLogin()) {
            // A user who is not logged in gets a toast and the login screen, and no request is
            // sent.
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent login_intent = new Intent(context, LoginActivity.class);
            context.startActivity(login_intent);
        } else {
            // Only the gift ID and the cached user key are posted.
            new HttpRequest(ServerInterfaceUtils.indexTao, "giftID=" + giftid + "&key="
                    + UserInfoModel.singleton().getUserKey(), new CallJsonListener() {

                        @Override
                        public void onCallback(String responseText) {
                            try {
                                JSONObject object = new JSONObject(responseText);

                                // A missing "status" field throws JSONException, which the catch
                                // below reports as the unknown-failure toast.
                                String status = object.getString("status");

                                // Status codes: "2" is an expired login, "3" is an unverified
                                // user, "1" is success with the code in rs.num, "0" carries a
                                // server message, and anything else, like a JSON error, is
                                // reported as unknown.
                                if (status.equals("2")) {
                                    Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT)
                                            .show();
                                } else
                                    if (status.equals("3")) {
                                        Toast.makeText(context, "用户未验证", Toast.LENGTH_SHORT)
                                                .show();
                                    } else
                                        if (status.equals("1")) {// 成功情况下
                                            // 获得礼包号
                                            JSONObject rs = object.getJSONObject("rs");
                                            // The code taken from rs.num is shown to the user in a
                                            // TaohaoAlertDialogComponent.
                                            String num = rs.getString("num");

                                            TaohaoAlertDialogComponent taohapDialogComponent = new TaohaoAlertDialogComponent(
                                                    context, num);
                                            taohapDialogComponent.show();
                                        } else
                                            if (status.equals("0")) {
                                                ParseGivingGetData Json = new ParseGivingGetData();

                                                // For status "0", ParseGivingGetData extracts the
                                                // server's message, which is shown as is.
                                                String giffMag = Json.getMsg(responseText);
                                                Toast.makeText(context, giffMag,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "未知原因,淘号失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }

                            } catch (JSONException e) {
                                Toast.makeText(context, "未知原因,淘号失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }, "post", context).execute();
        }
    }

    /**
     * There are three paths. A user who is not logged in is sent to LoginActivity. A paid pack,
     * where needCoin is not "0", first shows a confirmation dialog naming the cost and the game. A
     * free pack is sent right away. needCoin must not be null, since equals is called on it.
     */
    public static void get(final Context context, final String giftId, final String needCoin, String gameNameText) {
        if (!UserInfoModel.singleton().isLogin()) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            Intent login_intent = new Intent(context, LoginActivity.class);
            context.startActivity(login_intent);

        } else
            if (!needCoin.equals("0")) {
                AlertDialogComponent alertDialogComponent = new AlertDialogComponent(context, "亲爱的用户，您将消耗" + needCoin
                        + "金币兑换" + gameNameText + "不删档测试首服大礼包。请在确定后，进入我的福利箱查收并及时使用。");
                alertDialogComponent.show();
                alertDialogComponent.setBtnClickListener(new AlertDialogBtnClickListener() {

                    @Override
                    public void btnClicked(String string) {
                        // Only the "ok" button sends the claim. "cancel" and any other value close
                        // the dialog without a request.
                        if (string.equals("ok")) {
                            // 发送礼包id和花费金币
                            sendDataToServer(context, giftId, needCoin);
                        } else
                            if (string.equals("cancel")) {

                            }
                    }

                });
            } else {
                sendDataToServer(context, giftId, needCoin);
            }
    }

    private static void sendDataToServer(final Context context, String giftId, final String needCoin) {

        // The request body holds sys=android, the gift ID and the user key. needCoin is not sent;
        // it is used only to adjust the cached coin balance after a success.
        new HttpRequest(ServerInterfaceUtils.OfferCollarNumber, "sys=android&giftID=" + giftId + "&key="
                + UserInfoModel.singleton().getUserKey(), new CallJsonListener() {

                    @Override
                    public void onCallback(String responseText) {
                        LogUtils.logDefaultManager().showLog("giving detail result:", responseText);
                        try {
                            ParseGivingGetData getdata = new ParseGivingGetData();
                            // The status is taken by ParseGivingGetData, and a parse failure lands
                            // in the catch below as an unknown failure.
                            String status = getdata.getStatus(responseText);
                            // Same status codes as in taoHaoBt. Only "1" changes the cached user
                            // data, and a JSON error is reported as unknown.
                            if (status.equals("2")) {
                                Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                            } else
                                if (status.equals("3")) {
                                    Toast.makeText(context, "用户未验证", Toast.LENGTH_SHORT).show();
                                } else
                                    if (status.equals("1")) {
                                        Toast.makeText(context, "领取成功，请到福利箱查看", Toast.LENGTH_SHORT)
                                                .show();

                                        // On success the cached user data is updated to match. The
                                        // pack count goes up by one, for example "4" becomes "5".
                                        String pack_total = UserInfoModel.singleton().getPackTotal();
                                        Long value = new Long(pack_total);

                                        String userMoney = UserInfoModel.singleton().getMoney();
                                        // The cached money string is expected to carry a
                                        // three-character prefix, the "金币:" written back below.
                                        // For example, "金币:120" gives "120", and with needCoin
                                        // "50" the new value is "金币:70".
                                        String newmoneys = userMoney.substring(3,
                                                userMoney.length());
                                        Long useMoney = new Long(newmoneys);

                                        Long userneedCoin = new Long(needCoin);
                                        UserInfoModel.singleton().setMoney("金币:" + (useMoney - userneedCoin));
                                        UserInfoModel.singleton().setPackTotal(value.longValue() + 1L + "");
                                        // Each flag is set on UserInfoModel before its matching
                                        // AppController notification is sent.
                                        UserInfoModel.singleton().setFulixiangflog(true);
                                        AppController.singleton().notifyBaseActivityDataChanged();
                                        UserInfoModel.singleton().setRightBut(true);
                                        AppController.singleton().rightButCallBack();
                                    } else
                                        if (status.equals("0")) {
                                            ParseGivingGetData Json = new ParseGivingGetData();

                                            // For status "0", the server's own message is shown in
                                            // place of a fixed failure text.
                                            String giffMag = Json.getMsg(responseText);
                                            Toast.makeText(context, giffMag, Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Toast.makeText(context, "未知原因,领取失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                        } catch (JSONException e) {
                            Toast.makeText(context, "未知原因,领取失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, "post", context).execute();
    }
}
