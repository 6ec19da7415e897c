package com.meltavex.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领号、淘号应答解析
 */
public class ParseGivingGetData {

	public String getStatus(String json) throws JSONException {
		return new JSONObject(json).getString("status");
	}

	public String getMsg(String json) throws JSONException {
		return new JSONObject(json).getString("msg");
	}
}
