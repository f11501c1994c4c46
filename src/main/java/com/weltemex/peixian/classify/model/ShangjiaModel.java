/*
 * Carries one shop's id, title, content, avatar path, distance, phone and openUserid as strings.
 * ShangjiaAdapter reads the avatar path, title, content, phone and distance into a row.
 */
package com.weltemex.peixian.classify.model;

/**
 * 商家列表里的一个商家
 */
public class ShangjiaModel {
	private String id;
	private String title;
	private String content;
	/**
	 * avaterpath is passed straight to the image loader, so it must be a URI form that loader
	 * accepts.
	 */
	private String avaterpath;
	/**
	 * distance is stored as display text, not a number.
	 */
	private String distance;
	private String tel;
	private String openUserid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAvaterpath() {
		return avaterpath;
	}

	public void setAvaterpath(String avaterpath) {
		this.avaterpath = avaterpath;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOpenUserid() {
		return openUserid;
	}

	public void setOpenUserid(String openUserid) {
		this.openUserid = openUserid;
	}
}
