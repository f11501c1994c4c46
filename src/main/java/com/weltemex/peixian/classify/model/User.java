/*
 * Holds the logged-in user's id, pawd, name, town, image and townid as strings. The fields are set
 * after login, and nothing here checks them.
 */
package com.weltemex.peixian.classify.model;

/**
 * 登录用户：LoginActivity 登录成功后填好，交给 PeixianApp.setUser
 */
public class User {
	private String id;
	/**
	 * pawd is kept as a plain string in memory alongside the other fields.
	 */
	private String pawd;
	private String name;
	private String town;
	private String image;
	private String townid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPawd() {
		return pawd;
	}

	public void setPawd(String pawd) {
		this.pawd = pawd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTownid(String townid) {
		this.townid = townid;
	}
}
