/*
 * Holds one referred user's avatar, name, phone and date as strings. TuijianrenAdapter shows all
 * four in a row.
 */
package com.weltemex.peixian.classify.model;

/**
 * 我推荐的用户
 */
public class TuijianrenModel {
	/**
	 * avatar is handed straight to the image loader as a URI string.
	 */
	private String avatar;
	private String name;
	private String tel;
	private String date;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
