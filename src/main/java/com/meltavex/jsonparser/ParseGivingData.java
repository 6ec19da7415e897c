package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.GivingModel;

/**
 * 礼包列表数据解析
 */
public class ParseGivingData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<GivingModel> getData(String json) throws JSONException {
		ArrayList<GivingModel> list = new ArrayList<GivingModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			GivingModel model = new GivingModel();
			model.setNodeID(note.getString("nodeID"));
			model.setGameType(note.getString("gameType"));
			model.setTop(note.getString("top"));
			fill(model, note);
			list.add(model);
		}
		return list;
	}

	/** 礼包列表与礼包排行共有的字段 */
	public static void fill(GivingModel model, JSONObject note) throws JSONException {
		model.setGiftID(note.getString("giftID"));
		model.setGameName(note.getString("gameName"));
		model.setGiftName(note.getString("giftName"));
		model.setExpire_time(note.getString("expire_time"));
		model.setGift_total(note.getString("gift_total"));
		model.setSurplus_total(note.getString("surplus_total"));
		model.setGift_status(note.getString("gift_status"));
		model.setNeed_coin(note.getString("need_coin"));
		model.setPic(note.getString("pic"));
	}
}
