/*
 * Removes every stored app row whose package matches the package named in the received broadcast,
 * by reading all rows through the content provider and deleting matching ones by id.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * 类描述: 删除数据库中与广播包名对应的应用记录
 */
public class AppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>", hence the prefix added before comparing;
		// for example, "package:com.example" matches the stored pkg "com.example".
		String packageName = intent.getDataString();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(AppConstant.CONTENT_URI, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String pkg = cursor.getString(cursor.getColumnIndex(AppConstant.PKGNAME));
				if (packageName.equals("package:" + pkg)) {
					int id = cursor.getInt(cursor.getColumnIndex(AppConstant.sTID));
					// Each row is deleted on its own, and each removal is followed by another
					// change notice for the whole table.
					resolver.delete(AppConstant.CONTENT_URI, AppConstant.sTID + "=" + id, null);
					resolver.notifyChange(AppConstant.CONTENT_URI, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}
}
