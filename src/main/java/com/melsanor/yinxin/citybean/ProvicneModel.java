package com.melsanor.yinxin.citybean;

/**
 * A province or a city of the city pickers. A city's id starts with the id of its province.
 */
public class ProvicneModel {
	private String cityId;
	private String cityName;

	public ProvicneModel(String cityId, String cityName) {
		this.cityId = cityId;
		this.cityName = cityName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
