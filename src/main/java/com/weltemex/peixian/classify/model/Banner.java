/*
 * Plain holder of three strings with no logic. Every field stays null until its setter runs, so
 * readers must cope with a missing image or link.
 */
package com.weltemex.peixian.classify.model;

/**
 * 轮播图: one page of a ConvenientBanner. imgUrl is what the page shows (an http URL, or a
 * "drawable://" id for Universal Image Loader), contantUrl the web page a tap opens.
 */
public class Banner {
	private String id;
	private String imgUrl;
	private String contantUrl;

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContantUrl() {
		return contantUrl;
	}

	public void setContantUrl(String contantUrl) {
		this.contantUrl = contantUrl;
	}
}
