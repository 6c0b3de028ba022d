/*
 * Exposes a few theme settings as a content provider backed by one private SharedPreferences file.
 * query always returns a single-row MatrixCursor holding all six stored values, with defaults
 * filled in for keys never written. insert writes only the keys that carry a non-empty string. The
 * static helpers go through the ContentResolver and CONTENT_URI rather than touching the
 * preferences directly, and they read columns by the fixed indexes, which must match the order of
 * COLUMNS.
 */
package com.evrotia.goscreenlock.theme.arc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ThemeSetProvider extends ContentProvider {
    public static final String FOLDER_PATH = "f_folderpath";
    public static final String TEMPRATURE_TYPE = "f_currpicpath";
    public static final String SHOW_WEATHER = "show_weather";
    public static final String FIRST_IN = "first_in";
    public static final String BG = "background";
    public static final String GALLERY = "gallery";
    /**
     * The matcher registers the "t_pic" path, but query and insert do not consult it, so every URI
     * reaches the same code.
     */
    private static final UriMatcher URI_MATCHER;
    private static final int THEME_CODE = 0;
    
	/**
	 * Column positions in COLUMNS: first_in is 3, background is 4 and gallery is 5; reordering
	 * COLUMNS breaks these reads.
	 */
	public static final int FIRST_IN_INDEX = 3;
	public static final int BG_INDEX = 4;
	public static final int GALLERY_INDEX = 5;
	
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(ThemeSetProvider.AUTHORITY, "t_pic", THEME_CODE);
    }
    public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.arc.extdata";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Column order for the cursor; it must match the order of the row values built in query.
     */
    private static final String[] COLUMNS = new String[] {
        FOLDER_PATH, TEMPRATURE_TYPE,SHOW_WEATHER,FIRST_IN,BG,GALLERY
    };

    @Override
    public boolean onCreate() {
        return false;
    }

    /**
     * The URI, projection, selection and sort order are ignored: every call returns all six
     * columns in one row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SharedPreferences sharedPreferences = getContext().getApplicationContext()
                .getSharedPreferences("com.evrotia.goscreenlock.theme.arc.extdata.themedate",
                        Context.MODE_PRIVATE);
        String f_folderpath = sharedPreferences.getString(FOLDER_PATH, "");
        // The defaults are "0" for the f_currpicpath, first_in and background keys, "true" for
        // show_weather, and empty for the folder path and gallery.
        String f_currpicpath = sharedPreferences.getString(TEMPRATURE_TYPE, "0");
        String show_weather = sharedPreferences.getString(SHOW_WEATHER, "true");
        String first_in = sharedPreferences.getString(FIRST_IN, "0");
        String bg = sharedPreferences.getString(BG, "0");
        String gallery = sharedPreferences.getString(GALLERY, "");
 
        return combineCursor(new Object[] {
                f_folderpath, f_currpicpath,show_weather,first_in,bg,gallery
        });
    }

    private MatrixCursor combineCursor(Object[] themeName) {
        MatrixCursor ret = new MatrixCursor(COLUMNS);
        ret.addRow(themeName);
        return ret;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A key that is missing or empty leaves its stored value unchanged, so this cannot clear a
     * value back to empty. A non-String value would fail the cast with ClassCastException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SharedPreferences sharedPreferences = getContext().getApplicationContext()
                .getSharedPreferences("com.evrotia.goscreenlock.theme.arc.extdata.themedate",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String fsFolderPath = (String) values.get(FOLDER_PATH);
        if (fsFolderPath != null && !fsFolderPath.equals("")) {
            editor.putString(FOLDER_PATH, fsFolderPath);
        }
        String fsCurrPicPath = ((String) values.get(TEMPRATURE_TYPE));
        if (fsCurrPicPath != null && !fsCurrPicPath.equals("")) {
            editor.putString(TEMPRATURE_TYPE, fsCurrPicPath);
        }
        String showWeather = ((String) values.get(SHOW_WEATHER));
        if (showWeather != null && !showWeather.equals("")) {
            editor.putString(SHOW_WEATHER, showWeather);
        }
        String firstIn = ((String) values.get(FIRST_IN));
        if (firstIn != null && !firstIn.equals("")) {
            editor.putString(FIRST_IN, firstIn);
        }
        String bg= ((String) values.get(BG));
        if (bg != null && !bg.equals("")) {
            editor.putString(BG, bg);
        }
        String gallery= ((String) values.get(GALLERY));
        if (gallery != null && !gallery.equals("")) {
            editor.putString(GALLERY, gallery);
        }
        // commit writes synchronously before returning, so a query made right after this sees the
        // new values.
        editor.commit();
		return null;
    }

    /**
     * No row can be deleted or updated; both calls return 0 and change nothing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
    
    public static void setFirstIn(Context c,int firstIn) {
    	ContentValues value = new ContentValues();
    	value.put(ThemeSetProvider.FIRST_IN,"" + firstIn);
    	c.getContentResolver().insert(CONTENT_URI,value);
    }

	/**
	 * Counts calls through the first_in column: stored 0 returns true and writes 1, stored 1
	 * returns true and writes 2, and from 2 on it returns false with no write. A missing or empty
	 * cursor returns false. A stored value that is not an integer throws NumberFormatException.
	 */
	public static boolean isFirstIn(Context c) {
		Cursor cursor =	c.getContentResolver().query(CONTENT_URI,
					null, null, null, null);
		int firstIn = 0;
		if (cursor == null || cursor.getCount() <= 0)
			return false;
		cursor.moveToFirst();
		firstIn = Integer.parseInt(cursor.getString(FIRST_IN_INDEX));
		cursor.close();
		boolean isFirst= firstIn < 2;
		if(isFirst) {
			setFirstIn(c, firstIn+1);
		}
		return isFirst;
	} 
	
	public static void setBackgroundIndex(Context c,int index) {
    	ContentValues value = new ContentValues();
    	value.put(ThemeSetProvider.BG,"" + index);
    	c.getContentResolver().insert(CONTENT_URI,value);
	}
	
	/**
	 * Returns 0 when no cursor comes back or nothing was ever stored, because query fills in "0"
	 * by default.
	 */
	public static int getBackgroundIndex(Context c) {
		Cursor cursor =	c.getContentResolver().query(CONTENT_URI,
					null, null, null, null);
		int bg = 0;
		if (cursor == null || cursor.getCount() <= 0)
			return bg;
		cursor.moveToFirst();
		bg = Integer.parseInt(cursor.getString(BG_INDEX));
		cursor.close();
		return bg;
	}
	
	public static void setGallery(Context c,String pkgName) {
    	ContentValues value = new ContentValues();
    	value.put(ThemeSetProvider.GALLERY,pkgName);
    	c.getContentResolver().insert(CONTENT_URI,value);
	}
	
	/**
	 * Returns an empty string when there is no cursor or when no app has been saved with "Always".
	 */
	public static String getGallery(Context c) {
		Cursor cursor =	c.getContentResolver().query(CONTENT_URI,
					null, null, null, null);
		String gallery = "";
		if (cursor == null || cursor.getCount() <= 0)
			return gallery;
		cursor.moveToFirst();
		gallery = cursor.getString(GALLERY_INDEX);
		cursor.close();
		return gallery;
	}
}
