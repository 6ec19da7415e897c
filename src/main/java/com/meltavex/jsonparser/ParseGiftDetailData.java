package com.meltavex.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.GiftDetailModel;

/**
 * 礼包详情数据解析
 */
public class ParseGiftDetailData {

	/**
	 * 解析 rs 对象；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public GiftDetailModel getData(String json) throws JSONException {
		JSONObject rs = new JSONObject(json).getJSONObject("rs");
		GiftDetailModel model = new GiftDetailModel();
		model.setGameID(rs.getString("gameID"));
		model.setServerName(rs.getString("serverName"));
		model.setPic(rs.getString("pic"));
		model.setGameType(rs.getString("gameType"));
		model.setGameName(rs.getString("gameName"));
		model.setName(rs.getString("name"));
		model.setGift_total(rs.getString("gift_total"));
		model.setSurplus_total(rs.getString("surplus_total"));
		model.setContent(rs.getString("content"));
		model.setInstructions(rs.getString("instructions"));
		model.setCreated(rs.getString("created"));
		model.setExpire_time(rs.getString("expire_time"));
		model.setNeed_coin(rs.getString("need_coin"));
		model.setStatus(rs.getString("status"));
		return model;
	}
}
