package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.GivingRankingDataModel;

/**
 * 礼包排行数据解析
 */
public class ParseGivingRankingData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<GivingRankingDataModel> getData(String json) throws JSONException {
		ArrayList<GivingRankingDataModel> list = new ArrayList<GivingRankingDataModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			GivingRankingDataModel model = new GivingRankingDataModel();
			model.setType(note.getString("type"));
			ParseGivingData.fill(model, note);
			list.add(model);
		}
		return list;
	}
}
