/*
 * Plain id and name pair. ZhoubianlistAdapter shows only the name.
 */
package com.weltemex.peixian.classify.model;

/**
 * 周边服务的一个种类
 */
public class ZhoubianlistModel {
	private String id;
	private String name;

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
}
