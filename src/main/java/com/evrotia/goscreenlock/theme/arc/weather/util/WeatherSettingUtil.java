package com.evrotia.goscreenlock.theme.arc.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.goscreenlock.theme.arc.weather.bean.CityBean;

/**
 * The theme's weather settings. Whoever sets the theme up stores them in these preferences: the
 * location way (1 is automatic), the city, and the weather server's address (e.g.
 * http://host:port).
 */
public class WeatherSettingUtil {

	public static final String PREFS = "com.evrotia.goscreenlock.theme.arc.weather.setting";
	public static final String LOCATION_WAY = "location_way";
	public static final String IS_MAN_TO_AUTO = "is_man_to_auto";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String SERVER = "weather_server";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getLocationWay(Context context) {
		return getPreferences(context).getInt(LOCATION_WAY, 0);
	}

	public static int getIsManToAuto(Context context) {
		return getPreferences(context).getInt(IS_MAN_TO_AUTO, 0);
	}

	/**
	 * The set city; its id is empty when none is set.
	 */
	public static CityBean getCity(Context context) {
		SharedPreferences sp = getPreferences(context);
		return new CityBean(sp.getString(CITY_ID, ""), sp.getString(CITY_NAME, ""));
	}

	public static String getServer(Context context) {
		return getPreferences(context).getString(SERVER, "");
	}
}
