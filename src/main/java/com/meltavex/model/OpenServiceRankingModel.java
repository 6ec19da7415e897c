package com.meltavex.model;

public class OpenServiceRankingModel {
	private String id;
	private String gameName;
	private String top;
	private String themeName;
	private String playerModeName;
	private String month_server_count;
	private String giftID;
	private String downloadLink;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getPlayerModeName() {
		return playerModeName;
	}

	public void setPlayerModeName(String playerModeName) {
		this.playerModeName = playerModeName;
	}

	public String getMonth_server_count() {
		return month_server_count;
	}

	public void setMonth_server_count(String month_server_count) {
		this.month_server_count = month_server_count;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
