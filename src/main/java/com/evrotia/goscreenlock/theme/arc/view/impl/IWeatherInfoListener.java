package com.evrotia.goscreenlock.theme.arc.view.impl;

import com.evrotia.goscreenlock.theme.arc.weather.bean.WeatherInfo;

/**
 * A view that shows the weather RootView hands on.
 */
public interface IWeatherInfoListener {

	public void updateWeatherInfo(boolean isForceReflush, WeatherInfo weatherInfo);
}
