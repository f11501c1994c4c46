/*
 * Carries one product entry: its id, description, count, price and images, plus the shop's id,
 * name and image and an openUserid. Every field is a plain string with a getter and setter and no
 * validation.
 */
package com.weltemex.peixian.classify.model;

/**
 * 首页热门商品、微商城列表里的一件商品
 */
public class HomeproductListModel {
	private String productid;
	private String content;
	/**
	 * count and price are text; arithmetic on them needs parsing, which throws on empty or
	 * non-numeric strings.
	 */
	private String count;
	private String price;
	/**
	 * productimgs and shopnimgs are each held as one string.
	 */
	private String productimgs;
	private String shopid;
	private String shopname;
	private String shopnimgs;
	private String openUserid;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductimgs() {
		return productimgs;
	}

	public void setProductimgs(String productimgs) {
		this.productimgs = productimgs;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopnimgs() {
		return shopnimgs;
	}

	public void setShopnimgs(String shopnimgs) {
		this.shopnimgs = shopnimgs;
	}

	public String getOpenUserid() {
		return openUserid;
	}

	public void setOpenUserid(String openUserid) {
		this.openUserid = openUserid;
	}
}
