/*
 * Keeps the signed-in user's state in one shared instance made lazily by singleton(), so every
 * screen reads and writes the same fields. Balances and totals are Strings; addCoin reads money as
 * the three-character prefix 金币: followed by a whole number, adds the amount and writes the sum
 * back in the same form. Accounts.session sets money to 金币:0, which addCoin can then add to.
 */
package com.meltavex.model;

public class UserInfoModel {
	private static UserInfoModel model;
	private boolean login;
	/**
	 * Starts as an empty string, and logging out resets it to one.
	 */
	private String userKey = "";
	private String nickName = "";
	private String headImageUrl;
	private String money;
	private String getMoneyTotal;
	private String saveTotal;
	private String packTotal;
	private String downloadTotal;
	private String notificationTotal;
	private boolean registeration;
	private boolean check;
	private boolean rightBut;
	private boolean xiazaiflog;
	private boolean souchangflog;
	private boolean fulixiangflog;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
		// Only logging out clears the key and nickname; money, the totals and the flags keep their
		// values, and setLogin(true) touches nothing else.
		if (!login) {
			userKey = "";
			nickName = "";
		}
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGetMoneyTotal() {
		return getMoneyTotal;
	}

	public void setGetMoneyTotal(String getMoneyTotal) {
		this.getMoneyTotal = getMoneyTotal;
	}

	public String getSaveTotal() {
		return saveTotal;
	}

	public void setSaveTotal(String saveTotal) {
		this.saveTotal = saveTotal;
	}

	public String getPackTotal() {
		return packTotal;
	}

	public void setPackTotal(String packTotal) {
		this.packTotal = packTotal;
	}

	public String getDownloadTotal() {
		return downloadTotal;
	}

	public void setDownloadTotal(String downloadTotal) {
		this.downloadTotal = downloadTotal;
	}

	public String getNotificationTotal() {
		return notificationTotal;
	}

	public void setNotificationTotal(String notificationTotal) {
		this.notificationTotal = notificationTotal;
	}

	public boolean isRegisteration() {
		return registeration;
	}

	public void setRegisteration(boolean registeration) {
		this.registeration = registeration;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isRightBut() {
		return rightBut;
	}

	public void setRightBut(boolean rightBut) {
		this.rightBut = rightBut;
	}

	public boolean isXiazaiflog() {
		return xiazaiflog;
	}

	public void setXiazaiflog(boolean xiazaiflog) {
		this.xiazaiflog = xiazaiflog;
	}

	public boolean isSouchangflog() {
		return souchangflog;
	}

	public void setSouchangflog(boolean souchangflog) {
		this.souchangflog = souchangflog;
	}

	public boolean isFulixiangflog() {
		return fulixiangflog;
	}

	public void setFulixiangflog(boolean fulixiangflog) {
		this.fulixiangflog = fulixiangflog;
	}

	/**
	 * Created on the first call and reused after; TestServer resets its login state rather than
	 * replacing the instance.
	 */
	public static UserInfoModel singleton() {
		if (model == null) {
			model = new UserInfoModel();
		}
		return model;
	}

	public void addCoin(String coin) {
		// substring(3) drops the three characters 金币:, so money "金币:120" with coin "30" becomes
		// "金币:150". A tail that is not a whole number, or a non-numeric coin, throws
		// NumberFormatException, and a null money throws NullPointerException; either way money is
		// left unchanged.
		money = "金币:" + (Long.valueOf(money.substring(3)) + Long.valueOf(coin));
	}
}
