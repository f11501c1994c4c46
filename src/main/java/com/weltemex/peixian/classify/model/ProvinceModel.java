/*
 * Pairs an id and a name with the list of CityModel entries under them. cityList starts null, not
 * empty, until setCityList is called, so code that iterates it must check first.
 */
package com.weltemex.peixian.classify.model;

import java.util.List;

/**
 * 县及其下的镇，地区选择用
 */
public class ProvinceModel {
	private String provinceid;
	private String name;
	private List<CityModel> cityList;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
