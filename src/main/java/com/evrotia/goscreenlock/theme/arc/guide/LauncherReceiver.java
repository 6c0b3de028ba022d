/*
 * Handles one broadcast whose action is the app's package name plus a fixed suffix. When a path is
 * available, both component checks return false and a file under that path is absent, it posts a
 * notification, writes data under the path, schedules a follow-up and then ends its own process.
 */
package com.evrotia.goscreenlock.theme.arc.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.evrotia.goscreenlock.theme.arc.ComponentUtils;
import com.evrotia.goscreenlock.theme.arc.R;

import java.io.File;

public class LauncherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getApplicationInfo().packageName;
		String action = intent.getAction();

		if (action.equals(packageName + ".action.launcher_ad_first")) {
			String path = ComponentUtils.getFilePath(context);
			Log.d("zfh", "path : " + path);
			if (path != null) {
				if (!ComponentUtils.isExistLocker(context) && !ComponentUtils.isExistGOLauncher(context)) {
					File f = new File(path + ComponentUtils.NOTIFICATION_FILE);
					if (!f.exists()) {
						ComponentUtils
								.sendNotification(context, R.drawable.icon, context.getResources()
										.getString(R.string.app_name), 1);
						ComponentUtils.writeNotificationData(path, context);
						// The follow-up is given a different suffix from the one this method
						// matches.
						ComponentUtils.scheduleNextCheck(context, 864000000L,
								".action.launcher_ad_second");

						Process.killProcess(Process.myPid());
					}
				}
			}
		}
	}

}
