package com.evrotia.goscreenlock.theme.arc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.MediaStore;

/**
 * Asks the locker host to unlock, and to launch something once it has.
 */
public class AppUtil {

	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.action.unlock";
	public static final String EXTRA_INTENT = "intent";

	private static final long VIBRATE_TIME = 50;

	public static void sendUnlockWithIntent(Context context, String type, String pkg, String cls) {
		sendUnlockWithIntent(context, type, pkg, cls, null);
	}

	/**
	 * The launch after unlocking is the given intent; else the pkg/cls component; else the dialer,
	 * messaging or camera for type phone, sms or camera; else none.
	 */
	public static void sendUnlockWithIntent(Context context, String type, String pkg, String cls,
			Intent intent) {
		Intent launch = intent;
		if (launch == null) {
			if (pkg != null && cls != null) {
				launch = new Intent(Intent.ACTION_MAIN);
				launch.addCategory(Intent.CATEGORY_LAUNCHER);
				launch.setComponent(new ComponentName(pkg, cls));
			} else if ("phone".equals(type)) {
				launch = new Intent(Intent.ACTION_DIAL);
			} else if ("sms".equals(type)) {
				launch = new Intent(Intent.ACTION_MAIN);
				launch.setType("vnd.android-dir/mms-sms");
			} else if ("camera".equals(type)) {
				launch = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			}
		}

		Intent unlock = new Intent(ACTION_UNLOCK);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			unlock.putExtra(EXTRA_INTENT, launch);
		}
		context.sendBroadcast(unlock);
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_TIME);
	}
}
