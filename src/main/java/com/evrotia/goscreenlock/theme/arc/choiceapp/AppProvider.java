/*
 * Exposes the stored app list through a content URI for the whole table and one for a single row
 * by numeric id, backed by the database that DBHelper creates. Reads and deletes accept either
 * form, inserts only the table form, and every read or change is tied to content-change
 * notifications so that open cursors can be refreshed. Each call fetches the database from the
 * helper again, so the mDB field only holds the one last used.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 类描述: 应用列表 数据库提供者
 */
public class AppProvider extends ContentProvider {
	private SQLiteDatabase mDB;
	private DBHelper mDBHelper;
	/**
	 * Maps the table path to ITEM and the table path plus a number to ITEM_ID; anything else
	 * matches NO_MATCH and makes the methods throw.
	 */
	private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AppConstant.AUTHORITY, AppConstant.TNAME, AppConstant.ITEM);
		sMatcher.addURI(AppConstant.AUTHORITY, AppConstant.TNAME + "/#", AppConstant.ITEM_ID);
	}

	@Override
	public boolean onCreate() {
		mDBHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		mDB = mDBHelper.getWritableDatabase();
		Cursor c = null;

		switch (sMatcher.match(uri)) {
			case AppConstant.ITEM:
				c = mDB.query(AppConstant.TNAME, projection, selection, selectionArgs, null, null,
						sortOrder);
				break;

			case AppConstant.ITEM_ID:
				// Segment 1 is the number after the table segment; for .../apps/5 with selection
				// "pkgname=?" the clause becomes "<id column>=5 AND (pkgname=?)".
				String id = uri.getPathSegments().get(1);
				c = mDB.query(AppConstant.TNAME, projection, AppConstant.sTID + "=" + id
						+ (!(TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""),
						selectionArgs, null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}
		// Registers the cursor for the requested URI, so a notifyChange on it tells the cursor's
		// observers that its data has changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {

		String ret;
		switch (sMatcher.match(uri)) {
			case AppConstant.ITEM:
				ret = AppConstant.CONTENT_TYPE;
				break;

			case AppConstant.ITEM_ID:
				ret = AppConstant.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mDB = mDBHelper.getWritableDatabase();
		Uri ret;
		if (sMatcher.match(uri) == AppConstant.ITEM) {
			// A row id of zero or less is treated as a failed insert and turned into an exception.
			long rowID = mDB.insert(AppConstant.TNAME, AppConstant.sTID, values);
			if (rowID > 0) {
				// The returned URI is the row form, CONTENT_URI plus the new id, and only that row
				// URI is notified.
				Uri noteuri = ContentUris.withAppendedId(AppConstant.CONTENT_URI, rowID);
				getContext().getContentResolver().notifyChange(noteuri, null);
				ret = noteuri;
			} else
				throw new IllegalArgumentException("Unknown URI" + uri);
		} else {
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int count = 0;
		mDB = mDBHelper.getWritableDatabase();
		// Runs on every delete, before the URI is checked, and sets the counter that SQLite keeps
		// for the apps table's autoincrement ids back to zero.
		String sql = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'apps'";
		mDB.execSQL(sql);

		switch (sMatcher.match(uri)) {
			case AppConstant.ITEM:
				count = mDB.delete(AppConstant.TNAME, selection, selectionArgs);
				break;

			case AppConstant.ITEM_ID:
				String id = uri.getPathSegments().get(1);
				count = mDB.delete(AppConstant.TNAME, AppConstant.sTID + "=" + id
						+ (!(TextUtils.isEmpty(selection)) ? " AND (" + selection + ")" : ""),
						selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI" + uri);
		}

		// Observers of the URI that was passed in are told even when no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
