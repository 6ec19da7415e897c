/*
 * Holds one banner entry as two strings, an id and a pic, each null until its setter runs.
 */
package com.meltavex.model;

public class BannerDataModel {
	private String id;
	private String pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
