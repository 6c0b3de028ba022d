package com.evrotia.goscreenlock.theme.arc.weather.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The weather cache: table tb_weather_info, one record kept by DataBaseHandler.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "weather.db";
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tb_weather_info("
				+ "city_id text,"
				+ "city_name text,"
				+ "weather_type integer,"
				+ "weather_curr_t real,"
				+ "weather_high_t real,"
				+ "weather_low_t real,"
				+ "weather_build_time integer,"
				+ "weather_preview blob" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
