/*
 * Extends GameRankingDataModel with one extra String, month_server_count, read and written through
 * accessors that keep its underscores.
 */
package com.meltavex.model;

/** 开服排行的一行：游戏排行的字段加本月开服数 */
public class OpenServiceRankingModel extends GameRankingDataModel {
	private String month_server_count;

	public String getMonth_server_count() {
		return month_server_count;
	}

	public void setMonth_server_count(String month_server_count) {
		this.month_server_count = month_server_count;
	}
}
