package com.evrotia.goscreenlock.theme.arc.weather.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city's weather as the cache keeps it; the preview list is stored serialized.
 */
public class WeatherDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mCityId = null;
	private String mCityName = null;
	private int mWeatherType = 1;
	private float mWeatherCurrT = 0;
	private float mWeatherHighT = 0;
	private float mWeatherLowT = 0;
	private long mBuildTime = 0;
	private ArrayList<WeatherDataBean> mWeaterThemePreList = null;

	public String getmCityId() {
		return mCityId;
	}

	public void setmCityId(String cityId) {
		mCityId = cityId;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String cityName) {
		mCityName = cityName;
	}

	public int getmWeatherType() {
		return mWeatherType;
	}

	public void setmWeatherType(int weatherType) {
		mWeatherType = weatherType;
	}

	public float getmWeatherCurrT() {
		return mWeatherCurrT;
	}

	public void setmWeatherCurrT(float weatherCurrT) {
		mWeatherCurrT = weatherCurrT;
	}

	public float getmWeatherHighT() {
		return mWeatherHighT;
	}

	public void setmWeatherHighT(float weatherHighT) {
		mWeatherHighT = weatherHighT;
	}

	public float getmWeatherLowT() {
		return mWeatherLowT;
	}

	public void setmWeatherLowT(float weatherLowT) {
		mWeatherLowT = weatherLowT;
	}

	public long getmBuildTime() {
		return mBuildTime;
	}

	public void setmBuildTime(long buildTime) {
		mBuildTime = buildTime;
	}

	public void setWeatherThemePreList(ArrayList<WeatherDataBean> list) {
		mWeaterThemePreList = list;
	}

	/**
	 * The preview list serialized, or null without one.
	 */
	public byte[] getWeatherPreByteArray() {
		if (mWeaterThemePreList == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(mWeaterThemePreList);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bos.toByteArray();
	}
}
