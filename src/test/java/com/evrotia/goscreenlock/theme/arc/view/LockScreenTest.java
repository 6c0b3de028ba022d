/*
 * Tests RootView as the host drives it. It is inflated from R.layout.lockscreen, started with a
 * settings bundle, updated through onMonitor bundles, and unlocked by touch drags. The root's
 * first child holds the date-time view, the weather view and the UnlockLayout at indices 0, 1 and
 * 2. Private state is read by reflection, and unlock requests are found among the application's
 * recorded ACTION_UNLOCK broadcasts.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.arc.AppUtil;
import com.evrotia.goscreenlock.theme.arc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen as the host drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenTest {

    private Application mApp;
    private RootView mRoot;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mRoot = (RootView) LayoutInflater.from(mApp).inflate(R.layout.lockscreen, null);
    }

    /**
     * The lowtemperature key is left out, so the weather view falls back for it. batterystate 1 is
     * expected to mean charging, and level 40 is expected to show as 40%.
     */
    static Bundle hostBundle() {
        Bundle b = new Bundle();
        b.putBoolean("isdisplaydate", true);
        b.putBoolean("isquake", true);
        b.putInt("istime24", 1);
        b.putInt("call", 2);
        b.putInt("sms", 0);
        b.putInt("batterystate", 1);
        b.putInt("batterylevel", 40);
        b.putBoolean("isfullscreen", true);
        b.putBoolean("isweatherserviceopened", true);
        b.putString("cityname", "Harbin");
        b.putInt("weathertype", 5);
        b.putFloat("currtemperature", -8f);
        b.putFloat("hightemperature", -3f);
        return b;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException if the field is renamed.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private ViewGroup bottom() {
        return (ViewGroup) mRoot.getChildAt(0);
    }

    private UnlockLayout unlockLayout() {
        return (UnlockLayout) bottom().getChildAt(2);
    }

    /**
     * Collects text depth first in child order; a Button counts as a TextView, and other leaf
     * views are skipped.
     */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * onMonitor events carry their kind in type and an int value in param.
     */
    private void monitor(String type, int param) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putInt("param", param);
        mRoot.onMonitor(b);
    }

    /**
     * A single move and shared time stamps are enough for the unlock layout to see a drag; the
     * idle delivers the resulting broadcasts.
     */
    private void drag(View v, int x, int y, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> unlockRequests() {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if (AppUtil.ACTION_UNLOCK.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void lockScreenShowsTheBundle() throws Exception {
        mRoot.onStart(hostBundle());

        assertTrue(bottom().getChildAt(0) instanceof DateTimeView);
        List<String> weather = texts(bottom().getChildAt(1));
        assertTrue(weather.toString(), weather.containsAll(
                List.of("Harbin", "Snowy", "-8°", "-3° / --")));
        assertTrue(String.join("", texts(bottom().getChildAt(0))).contains("/"));
        UnlockLayout unlock = unlockLayout();
        assertEquals(true, field(unlock, "mIsUnreadPhone"));
        assertEquals(false, field(unlock, "mIsUnreadSms"));
        assertEquals(true, field(unlock, "mIsCharging"));
        assertEquals("40%", field(field(unlock, "mChargingView"), "mChargingLevel"));
    }

    @Test
    public void twelveHourClockShowsTwelveAtNoonAndTheAlarm() {
        TimeZone zone = TimeZone.getDefault();
        // A zone in which it is now 12:30, where Calendar.HOUR reads 0.
        TimeZone.setDefault(new SimpleTimeZone((int) (45000000L - new Date().getTime() % 86400000L),
                "noon"));
        try {
            Settings.System.putString(mApp.getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
            Bundle b = hostBundle();
            // 0 selects the 12-hour clock, where the hour must read 12 rather than 0.
            b.putInt("istime24", 0);
            mRoot.onStart(b);
            mRoot.onResume();
            mRoot.onPause();
            List<String> clock = texts(bottom().getChildAt(0));
            // The clock's text starts with 12:3, so noon shows as 12.
            assertTrue(clock.toString(), String.join("", clock).startsWith("12:3"));
            assertTrue(clock.toString(), clock.contains("PM") && clock.contains("Mon 07:30"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hostEventsUpdateTheirViews() throws Exception {
        mRoot.onStart(hostBundle());
        UnlockLayout unlock = unlockLayout();

        // Each event changes one field: calls to 0, SMS to 3, battery state to 2 (not charging)
        // and level to 75.
        monitor("call", 0);
        monitor("sms", 3);
        monitor("batterystate", 2);
        monitor("batterylevel", 75);
        assertEquals(false, field(unlock, "mIsUnreadPhone"));
        assertEquals(true, field(unlock, "mIsUnreadSms"));
        assertEquals(false, field(unlock, "mIsCharging"));
        assertEquals("75%", field(field(unlock, "mChargingView"), "mChargingLevel"));

        // Kept so the check below can show the weather event swapped the background.
        Object background = bottom().getBackground();
        Bundle w = new Bundle();
        w.putString("type", "weather");
        w.putString("cityname", "Guangzhou");
        w.putInt("weathertype", 8);
        w.putFloat("currtemperature", 27.4f);
        mRoot.onMonitor(w);
        assertTrue(texts(bottom().getChildAt(1)).containsAll(
                List.of("Guangzhou", "Thunderstorm", "27°", "0° / 0°")));
        assertNotEquals(background, bottom().getBackground());
        // The same weather event also sets the unlock layout's sBgType.
        assertEquals(7, field(unlock, "sBgType"));
    }

    @Test
    public void themePreviewStoresTheKeyAndShowsTheGuide() {
        mRoot.onStart(hostBundle());
        // The guide is the weather view's second child and starts hidden.
        View guide = ((ViewGroup) bottom().getChildAt(1)).getChildAt(1);
        assertEquals(View.GONE, guide.getVisibility());

        monitor("themepreview", 0);
        assertEquals(View.GONE, guide.getVisibility());
        // Only param 1 shows the guide, and a click on it hides it again.
        monitor("themepreview", 1);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // The stored key makes the next lock screen show the guide from the start.
        RootView next = (RootView) LayoutInflater.from(mApp).inflate(R.layout.lockscreen, null);
        next.onStart(hostBundle());
        ViewGroup weather = (ViewGroup) ((ViewGroup) next.getChildAt(0)).getChildAt(1);
        assertEquals(View.VISIBLE, weather.getChildAt(1).getVisibility());
    }

    @Test
    public void homeDragUnlocks() {
        mRoot.onStart(hostBundle());
        // A 300 px downward drag from the top centre is enough to unlock, and it names no app to
        // launch.
        drag(unlockLayout(), 360, 100, 360, 400);

        List<Intent> requests = unlockRequests();
        assertEquals(1, requests.size());
        assertNull(requests.get(0).getParcelableExtra(AppUtil.EXTRA_INTENT));
    }

    @Test
    public void sideIconDragsUnlockIntoTheirApps() {
        mRoot.onStart(hostBundle());
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Application.VIBRATOR_SERVICE);

        // A downward drag on the right side requests a dial launch and vibrates.
        drag(unlockLayout(), 660, 360, 660, 660);
        Intent launch = unlockRequests().get(0).getParcelableExtra(AppUtil.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, launch.getAction());
        assertTrue(shadowOf(vibrator).isVibrating());

        // reset(false) returns the layout to rest so each drag starts fresh, and the request index
        // below grows by one each time.
        unlockLayout().reset(false);
        drag(unlockLayout(), 520, 490, 640, 690);
        launch = unlockRequests().get(1).getParcelableExtra(AppUtil.EXTRA_INTENT);
        assertEquals("vnd.android-dir/mms-sms", launch.getType());

        unlockLayout().reset(false);
        drag(unlockLayout(), 360, 610, 640, 680);
        launch = unlockRequests().get(2).getParcelableExtra(AppUtil.EXTRA_INTENT);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, launch.getAction());
    }

    @Test
    public void shortDragSpringsBackWithoutUnlocking() throws Exception {
        mRoot.onStart(hostBundle());
        UnlockLayout unlock = unlockLayout();
        // A 100 px drag is too short: nothing is broadcast and mIsUp marks that the disc is
        // springing back.
        drag(unlock, 360, 100, 360, 200);
        assertTrue(unlockRequests().isEmpty());
        assertEquals(true, field(unlock, "mIsUp"));

        // Twenty update steps are enough to finish the spring-back and clear both flags.
        for (int i = 0; i < 20; i++) {
            unlock.updateTogether(i);
        }
        assertEquals(false, field(unlock, "mIsUp"));
        assertEquals(false, field(unlock, "mIsUnlockHome"));
    }

    @Test
    public void updateThreadRunsUntilPauseAndDestroyReleases() throws Exception {
        mRoot.onStart(hostBundle());
        UnlockLayout unlock = unlockLayout();
        // The baseline is counted after onStart, so it includes the receivers that onStart
        // registered.
        int receivers = shadowOf(mApp).getRegisteredReceivers().size();

        // Resume runs the update thread, which turns mRotate; after pause and a 100 ms settle, a
        // second read 100 ms later must be unchanged.
        mRoot.onResume();
        Thread.sleep(300);
        mRoot.onPause();
        Thread.sleep(100);
        int turned = (Integer) field(unlock, "mRotate");
        assertTrue(turned > 0);
        Thread.sleep(100);
        assertEquals(turned, field(unlock, "mRotate"));

        // Destroyed while running, the update thread is ended before the views are released.
        mRoot.onResume();
        // Captured before onDestroy so the thread can still be checked once the root has let it
        // go.
        Thread thread = (Thread) field(mRoot, "mUpdateThread");
        mRoot.onDestroy();
        assertFalse(thread.isAlive());
        // RootView's receiver (twice) and DateTimeView's time receiver are gone.
        assertEquals(receivers - 3, shadowOf(mApp).getRegisteredReceivers().size());
        // onDestroy also drops the unlock background and removes every child view from the root.
        assertNull(field(unlock, "mUnlockBg"));
        assertEquals(0, mRoot.getChildCount());
    }
}
