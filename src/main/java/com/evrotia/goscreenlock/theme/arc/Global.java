package com.evrotia.goscreenlock.theme.arc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Screen figures and small helpers shared by the lock screen's views.
 */
public class Global {

	public static int sScreenWidth = 480;
	public static int sScreenHeight = 800;

	/**
	 * Whether the views' drawing buffers are ready; RootView clears it on each resume.
	 */
	public static boolean sIsBufferExist = false;

	/**
	 * Display density: pixels per dip.
	 */
	public static float sScale = 1.0f;

	public static void setScale(Context context) {
		sScale = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(int dip) {
		return (int) (dip * sScale + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * The package's launch intent, or null when it has none.
	 */
	public static Intent getIntentByPackageName(Context context, String pkg) {
		return context.getPackageManager().getLaunchIntentForPackage(pkg);
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		if (intent == null) {
			return false;
		}
		return context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public static boolean isChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return "zh".equals(locale.getLanguage());
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}
}
