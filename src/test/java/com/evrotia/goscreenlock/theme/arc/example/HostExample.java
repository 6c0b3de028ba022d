/*
 * Acts as the locker host would, in a single Robolectric run. It listens for the theme's unlock
 * broadcasts, inflates the lock-screen RootView and feeds it the host's settings bundle. It then
 * lays it out and renders it to a PNG with native graphics, and replays a downward drag on the
 * unlock layout. The RootView lifecycle is driven in the host's order: onStart with the bundle,
 * onResume, and after the drag onPause then onDestroy.
 */
package com.evrotia.goscreenlock.theme.arc.example;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.arc.AppUtil;
import com.evrotia.goscreenlock.theme.arc.R;
import com.evrotia.goscreenlock.theme.arc.view.RootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the locker host's part: loads the theme's lock screen, starts it, draws it into
 * target/lockscreen.png, prints the unlock requests it receives, then pauses and destroys it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null EXTRA_INTENT means a plain unlock; otherwise the extra is the app to launch after
        // unlocking.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent launch = intent.getParcelableExtra(AppUtil.EXTRA_INTENT);
                System.out.println("host: unlock request" + (launch == null ? "" : ", then launch " + launch));
            }
        }, new IntentFilter(AppUtil.ACTION_UNLOCK));

        // Inflated with no parent, because the host owns the container the lock screen is attached
        // to.
        RootView root = (RootView) LayoutInflater.from(app).inflate(R.layout.lockscreen, null);
        // The keys and value types are the ones RootView reads from the host; a wrong type or key
        // is just treated as absent by Bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdisplaydate", true);
        bundle.putString("dateformat", "default");
        bundle.putBoolean("isquake", true);
        bundle.putInt("istime24", 1);
        bundle.putInt("call", 2);
        bundle.putInt("sms", 0);
        bundle.putInt("batterystate", 0);
        bundle.putInt("batterylevel", 80);
        bundle.putInt("lockbg", 0);
        bundle.putBoolean("isfullscreen", true);
        bundle.putBoolean("isweatherserviceopened", true);
        bundle.putString("cityname", "Beijing");
        bundle.putInt("weathertype", 2);
        bundle.putFloat("currtemperature", 21f);
        bundle.putFloat("hightemperature", 26f);
        bundle.putFloat("lowtemperature", 14f);
        // onStart applies the bundle to the views and must come before onResume, matching the
        // host's call order.
        root.onStart(bundle);
        root.onResume();

        // 720x1280 pixels equals the configured 360x640 dp at xhdpi, where one dp is two pixels.
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // NATIVE graphics mode is what makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise FileOutputStream throws and the test
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: drew the lock screen into target/lockscreen.png");

        // A user drags the home disc down: the theme asks the host to unlock.
        View unlock = ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(2);
        // All three events share one time stamp and the drag goes 300 px straight down from y =
        // 100, in one move.
        long t = SystemClock.uptimeMillis();
        unlock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 100, 0));
        unlock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 360, 400, 0));
        unlock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 360, 400, 0));
        // Idling runs the work the drag posted, so the unlock broadcast reaches the receiver above
        // and is printed.
        shadowOf(Looper.getMainLooper()).idle();

        // Pause comes before destroy, the order the host uses to stop updates and then release the
        // views.
        root.onPause();
        root.onDestroy();
    }
}
