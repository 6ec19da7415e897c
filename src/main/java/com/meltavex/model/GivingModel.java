/*
 * Holds one entry of a gift list as twelve String fields, each with a getter and a setter and
 * nothing more. GivingRankingDataModel extends it with a type field, so every accessor here also
 * serves ranking rows. Numbers such as gift_total, surplus_total and need_coin are kept as text
 * and are never parsed here.
 */
package com.meltavex.model;

public class GivingModel {
	/**
	 * nodeID and giftID are separate fields; setting one leaves the other untouched, and either
	 * reads null until set.
	 */
	private String nodeID;
	private String giftID;
	private String gameType;
	private String top;
	private String gameName;
	private String giftName;
	private String expire_time;
	private String gift_total;
	private String surplus_total;
	/**
	 * gift_status is a String as well, unlike any boolean flag; no value is checked here.
	 */
	private String gift_status;
	private String need_coin;
	private String pic;

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getGiftID() {
		return giftID;
	}

	public void setGiftID(String giftID) {
		this.giftID = giftID;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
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

	public String getGift_status() {
		return gift_status;
	}

	public void setGift_status(String gift_status) {
		this.gift_status = gift_status;
	}

	public String getNeed_coin() {
		return need_coin;
	}

	public void setNeed_coin(String need_coin) {
		this.need_coin = need_coin;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
