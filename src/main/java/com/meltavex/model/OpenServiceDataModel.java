/*
 * Holds one entry as eight String fields, among them gameID, type, pic and open_time, with a
 * getter and setter each. open_time is kept as text, so any ordering by it is a character
 * comparison; every field reads null until set.
 */
package com.meltavex.model;

public class OpenServiceDataModel {
	private String gameID;
	private String gameName;
	private String type;
	private String pic;
	private String open_time;
	private String top;
	/**
	 * giftID and downloadLink share names with GameRankingDataModel's fields, though the two
	 * classes have no common parent.
	 */
	private String giftID;
	private String downloadLink;

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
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
}
