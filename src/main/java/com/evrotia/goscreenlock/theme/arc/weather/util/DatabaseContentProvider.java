/*
 * Serves the single SQLite table tb_weather_info through a ContentProvider, picking the operation
 * by URI path as well as by method: the bare table path serves queries, "/0" inserts and "/1"
 * deletes. onCreate opens the database once through DataBaseHelper and shares that handle with
 * every operation. If opening fails the handle stays null, so queries return null, inserts return
 * null and deletes report 0.
 */
package com.evrotia.goscreenlock.theme.arc.weather.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DatabaseContentProvider extends ContentProvider
{
	/**
	 * Any URI outside the three registered paths matches NO_MATCH and falls to each method's
	 * default branch.
	 */
	private static final int CODE_QUERY_INFO = 100;
	private static final int CODE_INSERT_INFO = 101;
	private static final int CODE_DELETE_INFO = 102;

	public static final String SCHEME = "content://";
	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.arc.weather.util.provider";
	private static final String TABLE_WEATHERINFO_AUTHORITY = SCHEME + AUTHORITY + "/tb_weather_info";

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static
	{
		URI_MATCHER.addURI(AUTHORITY, "tb_weather_info", CODE_QUERY_INFO);
		URI_MATCHER.addURI(AUTHORITY, "tb_weather_info/0", CODE_INSERT_INFO);
		URI_MATCHER.addURI(AUTHORITY, "tb_weather_info/1", CODE_DELETE_INFO);
	}

	/**
	 * These public URIs repeat the paths given to addURI, so a path changed in one place must be
	 * changed in the other.
	 */
	public static final Uri URI_QUERY_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY);
	public static final Uri URI_INSERT_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY + "/0");
	public static final Uri URI_DELETE_INFO = Uri.parse(TABLE_WEATHERINFO_AUTHORITY + "/1");

	private DataBaseHelper mDbHelper = null;
	private SQLiteDatabase mDB = null;

	@Override
	public boolean onCreate()
	{
		mDbHelper = new DataBaseHelper(getContext());
		try
		{
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns true even if the database failed to open, leaving mDB null for every later call.
		return true;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = null;
		// A query sent to the "/0" or "/1" URI matches another code and returns a null cursor.
		switch (URI_MATCHER.match(uri))
		{
		case CODE_QUERY_INFO:
			if (mDB != null)
			{
				cursor = mDB.query("tb_weather_info", projection, selection, selectionArgs, null, null, sortOrder);
			}
			break;
		default:
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		if (uri == null || values == null)
		{
			return null;
		}
		switch (URI_MATCHER.match(uri))
		{
		case CODE_INSERT_INFO:
			if (mDB == null)
			{
				return null;
			}
			// The new row id is discarded; the caller gets back the URI it passed, also when
			// nothing matched and nothing was written.
			mDB.insert("tb_weather_info", null, values);
			break;
		default:
			break;
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int result = 0;
		switch (URI_MATCHER.match(uri))
		{
		case CODE_DELETE_INFO:
			if (mDB != null)
			{
				// A null selection removes all rows, which DataBaseHandler relies on to keep only
				// one record.
				result = mDB.delete("tb_weather_info", selection, selectionArgs);
			}
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

}
