/*
 * Carries one game's strings for download and display, and reaches a map from URL to Downloader
 * that is static and so shared by every instance. A downloader registered through one
 * DownInfoModel is visible through any other, since the three map methods ignore the instance's
 * own fields and go only by URL.
 */
package com.meltavex.model;

import java.util.HashMap;
import java.util.Map;

import com.meltavex.utils.Downloader;

public class DownInfoModel {
	private String gameId;
	private String gameName;
	private String logoUrl;
	private String downUrl;
	private String gameJianjie;
	private String gameWapUrl;
	private String type1;
	private String type2;
	private String type3;
	private String type4;
	private String downFlog;
	private String detailFlog;
	/**
	 * Static, so one map serves every DownInfoModel; TestServer reads this field by the name
	 * "downloaders" through reflection, pauses every entry and clears it, so renaming the field
	 * breaks that reset.
	 */
	private static Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getGameJianjie() {
		return gameJianjie;
	}

	public void setGameJianjie(String gameJianjie) {
		this.gameJianjie = gameJianjie;
	}

	public String getGameWapUrl() {
		return gameWapUrl;
	}

	public void setGameWapUrl(String gameWapUrl) {
		this.gameWapUrl = gameWapUrl;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}

	public String getType3() {
		return type3;
	}

	public void setType3(String type3) {
		this.type3 = type3;
	}

	public String getType4() {
		return type4;
	}

	public void setType4(String type4) {
		this.type4 = type4;
	}

	public String getDownFlog() {
		return downFlog;
	}

	public void setDownFlog(String downFlog) {
		this.downFlog = downFlog;
	}

	public String getDetailFlog() {
		return detailFlog;
	}

	public void setDetailFlog(String detailFlog) {
		this.detailFlog = detailFlog;
	}

	/**
	 * Looks the URL up in the shared map and answers null when nothing is registered for it.
	 */
	public Downloader getDownloaders(String url) {
		return downloaders.get(url);
	}

	/**
	 * A second downloader put under the same URL replaces the first, which the map then no longer
	 * reaches.
	 */
	public void setDownloaders(String url, Downloader downloader) {
		downloaders.put(url, downloader);
	}

	/**
	 * Removing a URL that is not present leaves the map unchanged.
	 */
	public void removeDownloader(String url) {
		downloaders.remove(url);
	}
}
