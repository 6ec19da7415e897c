package com.meltavex.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.meltavex.model.GameRankingDataModel;

/**
 * 游戏排行数据解析
 */
public class ParseGameRankingData {

	/**
	 * 解析 rs 数组；"timeout" 或没有 rs 的应答抛出 JSONException
	 */
	public ArrayList<GameRankingDataModel> getData(String json) throws JSONException {
		ArrayList<GameRankingDataModel> list = new ArrayList<GameRankingDataModel>();
		JSONArray rs = new JSONObject(json).getJSONArray("rs");
		for (int i = 0; i < rs.length(); i++) {
			JSONObject note = rs.getJSONObject(i);
			GameRankingDataModel model = new GameRankingDataModel();
			model.setVote(note.getString("vote"));
			fill(model, note);
			list.add(model);
		}
		return list;
	}

	/** 游戏排行与开服排行共有的字段 */
	public static void fill(GameRankingDataModel model, JSONObject note) throws JSONException {
		model.setId(note.getString("id"));
		model.setGameName(note.getString("gameName"));
		model.setTop(note.getString("top"));
		model.setThemeName(note.getString("themeName"));
		model.setPlayerModeName(note.getString("playerModeName"));
		model.setGiftID(note.getString("giftID"));
		model.setDownloadLink(note.getString("downloadLink"));
		model.setPic(note.getString("pic"));
	}
}
