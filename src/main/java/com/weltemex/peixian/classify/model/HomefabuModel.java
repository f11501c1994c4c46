/*
 * Carries one posted item for display: text, type, time, an image URL, the poster's id, name and
 * avatar, and two flags. All ten fields are strings with plain accessors and no checks, so any
 * null handling, format or parsing rule belongs to the code that fills or reads them.
 */
package com.weltemex.peixian.classify.model;

/**
 * 首页、搜索、分类列表里的一条发布信息
 */
public class HomefabuModel {
	private String content;
	private String fabuleixing;
	private String fabutime;
	private String imgUrl;
	/**
	 * iszhiding and iscolor are kept as text rather than booleans, so any test on them is a string
	 * comparison done by the reader.
	 */
	private String iszhiding;
	/**
	 * productid and userid are string ids. No numeric form is assumed here, so leading zeros or
	 * letters pass through unchanged.
	 */
	private String productid;
	private String userid;
	private String userimgs;
	private String username;
	private String iscolor;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFabuleixing() {
		return fabuleixing;
	}

	public void setFabuleixing(String fabuleixing) {
		this.fabuleixing = fabuleixing;
	}

	public String getFabutime() {
		return fabutime;
	}

	public void setFabutime(String fabutime) {
		this.fabutime = fabutime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIszhiding() {
		return iszhiding;
	}

	public void setIszhiding(String iszhiding) {
		this.iszhiding = iszhiding;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserimgs() {
		return userimgs;
	}

	public void setUserimgs(String userimgs) {
		this.userimgs = userimgs;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIscolor() {
		return iscolor;
	}

	public void setIscolor(String iscolor) {
		this.iscolor = iscolor;
	}
}
