/*
 * Holds one product's id, name, price, count and imgs as strings. Being Serializable, it can be
 * passed whole through an Intent or Bundle.
 */
package com.weltemex.peixian.classify.model;

import java.io.Serializable;

/**
 * 订单或店铺里的一件商品
 */
public class productListModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps saved or passed copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * price and count are text; any total has to parse both.
	 */
	private String price;
	private String count;
	private String imgs;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
