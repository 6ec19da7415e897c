package com.meltavex;

import com.meltavex.server.Backend;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Accounts made on the backend replacement over HTTP, as another client would make them. */
public class Accounts {

	public static JSONObject post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.interface2.example/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes("UTF-8"));
		}
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers the account and, when active, activates it with the code from the outbox; answers its key. */
	public static String create(String name, String pwd, String phone, boolean active) throws Exception {
		JSONObject rs = post("index/register", "uname=" + name + "&phone=" + phone + "&pwd=" + pwd).getJSONObject("rs");
		if (active) rs = post("index/activation", "key=" + rs.getString("key") + "&tokenID=" + rs.getString("tokenID") + "&verify=" + Backend.code(phone)).getJSONObject("rs");
		return rs.getString("key");
	}
}
