package com.evrotia.goscreenlock.theme.arc;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for the install-guide notification that LauncherReceiver posts.
 */
public class ComponentUtils {

	public static final String LOCKER_PACKAGE = "com.evrotia.goscreenlock";
	public static final String GO_LAUNCHER_PACKAGE = "com.gau.go.launcherex";
	public static final String NOTIFICATION_FILE = "NotificationInfo.txt";

	/**
	 * The theme's folder on external storage, ending in a separator; null when that storage is not
	 * mounted.
	 */
	public static String getFilePath(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean isExistLocker(Context context) {
		return isInstalled(context, LOCKER_PACKAGE);
	}

	public static boolean isExistGOLauncher(Context context) {
		return isInstalled(context, GO_LAUNCHER_PACKAGE);
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Posts notification id; a tap opens the locker's store page.
	 */
	public static void sendNotification(Context context, int icon, String title, int id) {
		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + LOCKER_PACKAGE));
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, market, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(context.getString(R.string.notification_content))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	/**
	 * Creates the marker file that records the notification as shown.
	 */
	public static void writeNotificationData(String path, Context context) {
		File file = new File(path + NOTIFICATION_FILE);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After delayMs, broadcasts the package name plus actionSuffix.
	 */
	public static void scheduleNextCheck(Context context, long delayMs, String actionSuffix) {
		Intent intent = new Intent(context.getPackageName() + actionSuffix);
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, operation);
	}
}
