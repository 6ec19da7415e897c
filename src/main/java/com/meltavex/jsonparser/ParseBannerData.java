package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.BannerDataModel;

/**
 * 首页轮播图数据解析
 */
public class ParseBannerData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<BannerDataModel> getData(String json) throws JSONException {
		ArrayList<BannerDataModel> list = new ArrayList<BannerDataModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			BannerDataModel model = new BannerDataModel();
			model.setId(note.getString("id"));
			model.setPic(note.getString("pic"));
			list.add(model);
		}
		return list;
	}
}
