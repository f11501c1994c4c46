/*
 * Holds one money record as four strings: data, money, type and state. Nothing here parses or
 * checks them.
 */
package com.weltemex.peixian.classify.model;

/**
 * 余额明细、提现明细的一条记录
 */
public class MingxiModel {
	private String data;
	/**
	 * money is text, so any sum or comparison has to parse it first.
	 */
	private String money;
	private String type;
	private String state;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
