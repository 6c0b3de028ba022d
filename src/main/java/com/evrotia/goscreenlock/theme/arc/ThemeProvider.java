package com.evrotia.goscreenlock.theme.arc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Serves one row, theme_shared_key, kept in SharedPreferences: 1 once the host has previewed the
 * theme, so the lock screen shows its guide.
 */
public class ThemeProvider extends ContentProvider {
	public static final String THEME_SHARED_KEY = "theme_shared_key";
	private static final String PREFS = "com.evrotia.goscreenlock.theme.arc.ThemeProvider";

	@Override
	public boolean onCreate() {
		return true;
	}

	private SharedPreferences getPreferences() {
		return getContext().getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { THEME_SHARED_KEY });
		cursor.addRow(new Object[] { getPreferences().getInt(THEME_SHARED_KEY, 0) });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Integer value = values.getAsInteger(THEME_SHARED_KEY);
		if (value != null) {
			getPreferences().edit().putInt(THEME_SHARED_KEY, value).commit();
		}
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
