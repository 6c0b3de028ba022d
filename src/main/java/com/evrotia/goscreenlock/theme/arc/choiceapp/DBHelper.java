/*
 * Creates the apps table on first open and fills it with launcher apps found on the device that
 * belong to a built-in default set. Each launcher activity is turned into a key by AppIconData; a
 * key that appears in Utils.DEFAULT_APP is stored with its label, package, class and a PNG of the
 * theme's own side_<key> drawable instead of the app's icon. Seeding stops once
 * AppAdapter.MAX_SIZE rows have been added.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 类描述: 本地应用列表 数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Kept for the package manager, resources and content resolver used while seeding.
	 */
	private Context mContext;

	public DBHelper(Context context) {
		super(context, AppConstant.DBNAME, null, AppConstant.VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table apps(" + AppConstant.sTID
				+ " integer primary key autoincrement not null,"
				+ "appname text not null,"
				+ "pkgname text not null,"
				+ "mainclass text not null,"
				+ "icon blob" + ");";
		db.execSQL(sql);
		// Seeding runs inside onCreate, so it only happens when the database file is first made.
		addDefaultApp(db);
	}

	/**
	 * 添加已安装且在默认列表中的启动器应用, 最多10个
	 */
	private void addDefaultApp(SQLiteDatabase db) {
		int count = 0;
		PackageManager pm = mContext.getPackageManager();
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
		if (apps == null) {
			return;
		}
		for (ResolveInfo info : apps) {
			String pkg = info.activityInfo.packageName;
			String mainClass = info.activityInfo.name;
			// Apps for which matching returns null are not candidates.
			String app = AppIconData.matching(pkg + "/" + mainClass);
			if (app == null) {
				continue;
			}
			for (String defApp : Utils.DEFAULT_APP) {
				if (app.equals(defApp)) {
					Bitmap b = BitmapFactory.decodeResource(mContext.getResources(),
							mContext.getResources().getIdentifier("side_" + defApp, "drawable",
									mContext.getPackageName()));
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// Quality 100 is passed, and the resulting bytes go into the icon blob column.
					b.compress(Bitmap.CompressFormat.PNG, 100, os);
					byte[] icon = os.toByteArray();
					CharSequence label = info.loadLabel(pm);
					// Two spaces are the fallback label, so the not-null appname column still gets
					// a value when no label is loaded.
					String appName = "  ";
					if (label != null) {
						appName = label.toString();
					}
					add(db, appName, pkg, mainClass, icon);
					mContext.getContentResolver().notifyChange(AppConstant.CONTENT_URI, null);
					if (++count >= AppAdapter.MAX_SIZE) {
						return;
					}
					// Leaves the inner loop once a key matches, so each activity is added at most
					// once.
					break;
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts one row into the given database directly rather than through the provider; the empty
	 * string is the null-column hack.
	 */
	public void add(SQLiteDatabase db, String app, String pkg, String mainclass, byte[] icon) {
		ContentValues values = new ContentValues();
		values.put(AppConstant.APPNAME, app);
		values.put(AppConstant.PKGNAME, pkg);
		values.put(AppConstant.MAINCLASS, mainclass);
		values.put(AppConstant.ICON, icon);
		db.insert(AppConstant.TNAME, "", values);
	}

}
