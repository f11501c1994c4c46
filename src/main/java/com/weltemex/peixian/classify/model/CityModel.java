/*
 * Plain id and name pair, both strings, both null until set.
 */
package com.weltemex.peixian.classify.model;

/**
 * 镇（县下的一级），地区选择用
 */
public class CityModel {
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
