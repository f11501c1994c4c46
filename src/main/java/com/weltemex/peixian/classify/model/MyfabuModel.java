/*
 * Carries one posted item as strings: its id, text, time, head image, images, publishIsTop and
 * publishIsColor flags, shop name, username, shenhe and yuanyin. Every accessor is a plain store
 * or return, with no validation or defaults, so every field is null until set.
 */
package com.weltemex.peixian.classify.model;

/**
 * 某个用户（或我）发布的一条信息
 */
public class MyfabuModel {
	private String id;
	private String content;
	private String fabutime;
	private String headimage;
	private String imgs;
	/**
	 * publishIsTop and publishIsColor are text flags, so readers test them by comparing strings.
	 */
	private String publishIsTop;
	private String publishIsColor;
	private String shopname;
	private String username;
	/**
	 * shenhe and yuanyin are both strings.
	 */
	private String shenhe;
	private String yuanyin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFabutime() {
		return fabutime;
	}

	public void setFabutime(String fabutime) {
		this.fabutime = fabutime;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getPublishIsTop() {
		return publishIsTop;
	}

	public void setPublishIsTop(String publishIsTop) {
		this.publishIsTop = publishIsTop;
	}

	public String getPublishIsColor() {
		return publishIsColor;
	}

	public void setPublishIsColor(String publishIsColor) {
		this.publishIsColor = publishIsColor;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShenhe() {
		return shenhe;
	}

	public void setShenhe(String shenhe) {
		this.shenhe = shenhe;
	}

	public String getYuanyin() {
		return yuanyin;
	}

	public void setYuanyin(String yuanyin) {
		this.yuanyin = yuanyin;
	}
}
