/*
 * Adds only type to the twelve fields inherited from GivingModel.
 */
package com.meltavex.model;

/** 礼包排行的一行：礼包列表的字段加游戏类型 type */
public class GivingRankingDataModel extends GivingModel {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
