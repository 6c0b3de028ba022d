package com.evrotia.goscreenlock.theme.arc.weather.bean;

/**
 * The weather that RootView shows: from the host's bundle, the cache or WeatherService.
 */
public class WeatherInfo {

	private boolean mIsWeatherServiceOpened = false;
	private String mCityName = null;
	private int mWeatherType = 1;
	private float mWeatherCurrTemperature = 0;
	private float mWeatherHighTemperature = 0;
	private float mWeatherLowTemperature = 0;
	private byte[] mPreviewData = null;

	public boolean getIsWeatherServiceOpened() {
		return mIsWeatherServiceOpened;
	}

	public void setIsWeatherServiceOpened(boolean isWeatherServiceOpened) {
		mIsWeatherServiceOpened = isWeatherServiceOpened;
	}

	public String getCityName() {
		return mCityName;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public int getWeatherType() {
		return mWeatherType;
	}

	public void setWeatherType(int weatherType) {
		mWeatherType = weatherType;
	}

	public float getWeatherCurrTemperature() {
		return mWeatherCurrTemperature;
	}

	public void setWeatherCurrTemperature(float weatherCurrTemperature) {
		mWeatherCurrTemperature = weatherCurrTemperature;
	}

	public float getWeatherHighTemperature() {
		return mWeatherHighTemperature;
	}

	public void setWeatherHighTemperature(float weatherHighTemperature) {
		mWeatherHighTemperature = weatherHighTemperature;
	}

	public float getWeatherLowTemperature() {
		return mWeatherLowTemperature;
	}

	public void setWeatherLowTemperature(float weatherLowTemperature) {
		mWeatherLowTemperature = weatherLowTemperature;
	}

	public void setPreviewData(byte[] previewData) {
		mPreviewData = previewData;
	}
}
