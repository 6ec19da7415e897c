/*
 * Holds id, name and imageUrl for a third-party user; every field is a String and reads null until
 * set.
 */
package com.meltavex.otherlogin;

/**
 * @Descriptions 第三方登录的用户信息
 */
public class User {

	private String id;
	private String name;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
