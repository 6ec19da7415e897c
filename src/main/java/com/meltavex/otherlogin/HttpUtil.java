/*
 * Fetches a response body over HttpURLConnection and decodes it as UTF-8.
 */
package com.meltavex.otherlogin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Descriptions 第三方登录的网络请求
 */
public class HttpUtil {

	/**
	 * GET请求，返回内容；失败时返回""
	 */
	public static String getJsonFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10000 ms each, one limit for connecting and one for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so a multi-line body comes back joined on one line.
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} catch (IOException e) {
			// An HTTP error status makes getInputStream throw, and a malformed URL throws too;
			// both end here.
			return "";
		}
	}
}
