/*
 * Tests the receiver that advertises the locker app. On its first-check action it posts a store
 * notification, writes a marker file under ComponentUtils.getFilePath and schedules a second-check
 * alarm. It then kills its own process, which ShadowProcess records instead of carrying out. Once
 * the marker exists, or when the locker package is installed, a first check posts nothing.
 */
package com.evrotia.goscreenlock.theme.arc.guide;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;

import com.evrotia.goscreenlock.theme.arc.ComponentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The install-guide notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherReceiverTest {

    private Application mApp;
    private NotificationManager mNotifications;
    private Intent mFirstCheck;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The action string is built from the app's package name, so it matches whatever package
        // the test build runs as.
        mFirstCheck = new Intent(mApp.getPackageName() + ".action.launcher_ad_first");
        // Storage is reported mounted so the receiver can write its marker file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void postsTheGuideOnceAndSchedulesTheSecondCheck() {
        // Taken before onReceive, so it is a lower bound for the time the alarm is scheduled from.
        long now = System.currentTimeMillis();
        new LauncherReceiver().onReceive(mApp, mFirstCheck);

        // Exactly one notification is posted, under id 1.
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
        Notification n = shadowOf(mNotifications).getNotification(1);
        assertEquals("market://details?id=com.evrotia.goscreenlock",
                shadowOf(n.contentIntent).getSavedIntent().getDataString());
        // This marker file is what makes a later first check post nothing.
        assertTrue(new File(ComponentUtils.getFilePath(mApp) + "NotificationInfo.txt").exists());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The second check is scheduled at least 864000000 ms after the first one ran.
        assertTrue(alarm.getTriggerAtMs() >= now + 864000000L);
        assertEquals(mApp.getPackageName() + ".action.launcher_ad_second",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        // The receiver ends its own process after handling the first check.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        mNotifications.cancelAll();
        // The notification was cancelled but the marker file remains, so this first check posts
        // nothing.
        new LauncherReceiver().onReceive(mApp, mFirstCheck);
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
    }

    @Test
    public void noGuideWhenTheLockerIsInstalled() {
        PackageInfo locker = new PackageInfo();
        locker.packageName = "com.evrotia.goscreenlock";
        // With the locker package installed, the receiver posts nothing and leaves the process
        // running.
        shadowOf(mApp.getPackageManager()).installPackage(locker);
        new LauncherReceiver().onReceive(mApp, mFirstCheck);
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
