package com.evrotia.goscreenlock.theme.arc.weather.bean;

/**
 * The city whose weather the theme shows.
 */
public class CityBean {

	private String mCityId = "";
	private String mCityName = "";

	public CityBean(String cityId, String cityName) {
		mCityId = cityId;
		mCityName = cityName;
	}

	public String getCityId() {
		return mCityId;
	}

	public String getCityName() {
		return mCityName;
	}
}
