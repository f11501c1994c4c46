/*
 * Holds one delivery address as plain strings with getters and setters and no checks. Because it
 * is Serializable, it can travel whole in an Intent extra or Bundle between screens.
 */
package com.weltemex.peixian.classify.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String receiver;
	private String tel;
	private String address;
	/**
	 * defaultaddress is text rather than a boolean, so any default test is a string comparison.
	 */
	private String defaultaddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDefaultaddress() {
		return defaultaddress;
	}

	public void setDefaultaddress(String defaultaddress) {
		this.defaultaddress = defaultaddress;
	}
}
