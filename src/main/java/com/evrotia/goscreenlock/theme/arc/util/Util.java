package com.evrotia.goscreenlock.theme.arc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading and release for the lock screen's views.
 */
public class Util {

	/**
	 * Decodes a drawable resource at its stored size, without density scaling.
	 */
	public static Bitmap decodeStream(Context context, int resId, BitmapFactory.Options opts) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void destroyBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void destroyDrawable(BitmapDrawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
			destroyBitmap(drawable.getBitmap());
		}
	}
}
