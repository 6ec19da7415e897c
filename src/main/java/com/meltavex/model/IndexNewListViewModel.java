/*
 * Holds one item of a list view as eight String fields and two boolean flags, havePack and top,
 * each with plain accessors. The booleans start false, so an item whose flag setters never run
 * counts as having no pack and not top; the Strings start null.
 */
package com.meltavex.model;

public class IndexNewListViewModel {
	private String id;
	private String name;
	private String logoUrl;
	private String oneDesc;
	private String twoDesc;
	/**
	 * star is text, not a number; nothing here parses or bounds it.
	 */
	private String star;
	private String downloadUrl;
	private String nodeID;
	/**
	 * The boolean flags use is-prefixed getters, isHavePack and isTop, rather than get.
	 */
	private boolean havePack;
	private boolean top;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getOneDesc() {
		return oneDesc;
	}

	public void setOneDesc(String oneDesc) {
		this.oneDesc = oneDesc;
	}

	public String getTwoDesc() {
		return twoDesc;
	}

	public void setTwoDesc(String twoDesc) {
		this.twoDesc = twoDesc;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public boolean isHavePack() {
		return havePack;
	}

	public void setHavePack(boolean havePack) {
		this.havePack = havePack;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}
}
