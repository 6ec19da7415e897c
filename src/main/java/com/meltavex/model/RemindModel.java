/*
 * Holds one reminder as five String fields, gameId, gameName, ganmeServer, remindTime and logourl,
 * each with a getter and setter. remindTime is stored as text and is not parsed or checked here,
 * and every field reads null until set.
 */
package com.meltavex.model;

public class RemindModel {
	private String gameId;
	private String gameName;
	private String ganmeServer;
	private String remindTime;
	private String logourl;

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

	public String getGanmeServer() {
		return ganmeServer;
	}

	public void setGanmeServer(String ganmeServer) {
		this.ganmeServer = ganmeServer;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
}
