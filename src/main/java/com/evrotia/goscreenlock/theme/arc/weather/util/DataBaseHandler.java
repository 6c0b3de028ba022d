/*
 * Keeps a single weather record and reads it back through the provider's content URIs, using the
 * Context's ContentResolver for every call. insert first clears all existing rows through delete,
 * then writes the bean's scalar fields plus a preview byte array in one row. query reads only the
 * first row of the result into a new bean and turns the preview blob back into a list with Java
 * object deserialization.
 */
package com.evrotia.goscreenlock.theme.arc.weather.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class DataBaseHandler
{
	private Context mContext = null;

	public DataBaseHandler(Context context)
	{
		mContext = context;
	}

	/**
	 * Returns false only for null input; otherwise it returns true whatever the provider did,
	 * because the resolver's result is ignored.
	 */
	public boolean insert(WeatherDataBean info)
	{
		if (info == null)
		{
			return false;
		}
		
		// only one weather record is kept
		delete();
		
		ContentValues cv = new ContentValues();
		cv.put("city_id", info.getmCityId());
		cv.put("city_name", info.getmCityName());
		cv.put("weather_type", info.getmWeatherType());
		cv.put("weather_curr_t", info.getmWeatherCurrT());
		cv.put("weather_high_t", info.getmWeatherHighT());
		cv.put("weather_low_t", info.getmWeatherLowT());
		cv.put("weather_build_time", info.getmBuildTime());
		cv.put("weather_preview", info.getWeatherPreByteArray());

		ContentResolver resolver = mContext.getContentResolver();
		// URI_INSERT_INFO is the "/0" path, the only one the provider writes on; the bare table
		// URI would be accepted but insert nothing.
		resolver.insert(DatabaseContentProvider.URI_INSERT_INFO, cv);

		return true;
	}

	/**
	 * Returns null when the cursor is null or has no rows; if several rows exist, only the first
	 * is read.
	 */
	public WeatherDataBean query()
	{
		WeatherDataBean info = null;
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(DatabaseContentProvider.URI_QUERY_INFO, null, null, null, null);

		if (cursor != null)
		{
			if (cursor.moveToNext())
			{
				info = new WeatherDataBean();
				info.setmCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				info.setmCityName(cursor.getString(cursor.getColumnIndex("city_name")));
				info.setmWeatherType(cursor.getInt(cursor.getColumnIndex("weather_type")));
				info.setmWeatherCurrT(cursor.getFloat(cursor.getColumnIndex("weather_curr_t")));
				info.setmWeatherHighT(cursor.getFloat(cursor.getColumnIndex("weather_high_t")));
				info.setmWeatherLowT(cursor.getFloat(cursor.getColumnIndex("weather_low_t")));
				info.setmBuildTime(cursor.getLong(cursor.getColumnIndex("weather_build_time")));
				
				ArrayList<WeatherDataBean> list = null;
				ObjectInputStream ip = null;
				InputStream in = null;
				// the preview list is stored as a serialized object
				byte[] temp = cursor.getBlob(cursor.getColumnIndex("weather_preview"));
				// A null blob or any deserialization failure leaves list null, so the bean gets a
				// null preview list instead of the whole query failing.
				if (temp != null)
				{
					in = new ByteArrayInputStream(temp);
					try
					{
						ip = new ObjectInputStream(in);
						// The cast is unchecked, so the element type is not verified until the
						// list's items are used.
						list = (ArrayList<WeatherDataBean>) ip.readObject();
						in.close();
						ip.close();
					} catch (StreamCorruptedException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					} finally
					{
						try
						{
							if (in != null)
							{
								in.close();
							}
							if (ip != null)
							{
								ip.close();
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				
				info.setWeatherThemePreList(list);
			}

			cursor.close();
		}

		return info;
	}

	/**
	 * Passes no selection, so every row is removed; the returned count is ignored by insert.
	 */
	private int delete()
	{
		ContentResolver resolver = mContext.getContentResolver();
		return resolver.delete(DatabaseContentProvider.URI_DELETE_INFO, null, null);
	}
}
