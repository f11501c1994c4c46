/*
 * Holds one option's name, price and days as strings, plus a selection flag.
 */
package com.weltemex.peixian.classify.model;

/**
 * 置顶、字体颜色的一个套餐（名称、价格、天数），isxuanzhong 表示列表里选中的那一个
 */
public class ZhidingModel {
	private String name;
	private String price;
	private String days;
	/**
	 * isxuanzhong defaults to false, and nothing here keeps only one item selected, so setting one
	 * must clear the others.
	 */
	private boolean isxuanzhong;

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

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public boolean isIsxuanzhong() {
		return isxuanzhong;
	}

	public void setIsxuanzhong(boolean isxuanzhong) {
		this.isxuanzhong = isxuanzhong;
	}
}
