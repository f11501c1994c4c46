/*
 * Plain id and name pair, both strings, with no checks or defaults.
 */
package com.weltemex.peixian.classify.model;

/**
 * 通用的 id + 名称（分类等）
 */
public class TongyongModel {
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
