/*
 * One shared instance, made on the first SingleDownloadMap call, holds DownloadInfoModel entries
 * keyed by URL; putting under a URL already present replaces the earlier entry.
 */
package com.meltavex.model;

import java.util.HashMap;
import java.util.Map;

public class DownloadMap {
	private static DownloadMap map;
	private Map<String, DownloadInfoModel> infos = new HashMap<String, DownloadInfoModel>();

	public static DownloadMap SingleDownloadMap() {
		if (map == null) {
			map = new DownloadMap();
		}
		return map;
	}

	public void setDownloadInfoModels(DownloadInfoModel info, String url) {
		infos.put(url, info);
	}
}
