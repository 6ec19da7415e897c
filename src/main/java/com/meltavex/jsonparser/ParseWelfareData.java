/*
 * Turns a server reply into a list of WelfareDataModel objects, one per element of its rs array,
 * copying six string fields from each element.
 */
package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.WelfareDataModel;

/**
 * 我的礼包（福利箱）数据解析；没有礼包时为空列表
 */
public class ParseWelfareData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<WelfareDataModel> getData(String json) throws JSONException {
		ArrayList<WelfareDataModel> list = new ArrayList<WelfareDataModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			WelfareDataModel model = new WelfareDataModel();
			// getString throws if any of the six keys is missing, so one incomplete item fails the
			// whole parse and no partial list is returned.
			model.setId(note.getString("id"));
			model.setGameName(note.getString("gameName"));
			model.setNum(note.getString("num"));
			model.setActivation_url(note.getString("activation_url"));
			model.setExpireTime(note.getString("expireTime"));
			model.setPic(note.getString("pic"));
			list.add(model);
		}
		return list;
	}
}
