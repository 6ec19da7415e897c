package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.IndexNewListViewModel;

/**
 * 游戏列表数据解析（首页列表、分类游戏列表）
 */
public class ParseIndexViewListData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<IndexNewListViewModel> getNormalData(String json) throws JSONException {
		ArrayList<IndexNewListViewModel> list = new ArrayList<IndexNewListViewModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			IndexNewListViewModel model = new IndexNewListViewModel();
			model.setId(note.getString("id"));
			model.setName(note.getString("name"));
			model.setLogoUrl(note.getString("logoUrl"));
			model.setOneDesc(note.getString("oneDesc"));
			model.setTwoDesc(note.getString("twoDesc"));
			model.setStar(note.getString("star"));
			model.setDownloadUrl(note.getString("downloadUrl"));
			model.setNodeID(note.getString("nodeID"));
			model.setTop("1".equals(note.getString("top")));
			model.setHavePack("1".equals(note.getString("havePack")));
			list.add(model);
		}
		return list;
	}
}
