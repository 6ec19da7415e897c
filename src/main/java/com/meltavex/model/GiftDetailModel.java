/*
 * Holds the detail of one gift as fourteen String fields with a getter and setter each and no
 * other logic. Counts such as gift_total, surplus_total and need_coin, and the times created and
 * expire_time, stay text, so nothing here checks their form, and comparing them as Strings puts
 * "10" before "9". Fields left unset read back as null.
 */
package com.meltavex.model;

public class GiftDetailModel {
	private String gameID;
	private String serverName;
	private String pic;
	private String gameType;
	private String gameName;
	private String name;
	/**
	 * The underscore stays in the accessor names, getGift_total and setGift_total, and likewise
	 * for surplus_total, expire_time and need_coin.
	 */
	private String gift_total;
	private String surplus_total;
	private String content;
	private String instructions;
	private String created;
	private String expire_time;
	private String need_coin;
	/**
	 * status is free text; no value is checked or mapped here.
	 */
	private String status;

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGift_total() {
		return gift_total;
	}

	public void setGift_total(String gift_total) {
		this.gift_total = gift_total;
	}

	public String getSurplus_total() {
		return surplus_total;
	}

	public void setSurplus_total(String surplus_total) {
		this.surplus_total = surplus_total;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getNeed_coin() {
		return need_coin;
	}

	public void setNeed_coin(String need_coin) {
		this.need_coin = need_coin;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
