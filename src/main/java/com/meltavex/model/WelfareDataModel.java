/*
 * Holds one entry as six String fields with getters and setters, plus a showBottom flag read
 * through isShowBottom. num and expireTime are text and are not parsed here, and activation_url
 * keeps its underscore in getActivation_url and setActivation_url.
 */
package com.meltavex.model;

public class WelfareDataModel {
	private String id;
	private String gameName;
	private String num;
	private String activation_url;
	private String expireTime;
	private String pic;
	private boolean showBottom;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getActivation_url() {
		return activation_url;
	}

	public void setActivation_url(String activation_url) {
		this.activation_url = activation_url;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isShowBottom() {
		return showBottom;
	}
}
