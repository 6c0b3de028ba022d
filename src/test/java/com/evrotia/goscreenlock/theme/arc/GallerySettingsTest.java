package com.evrotia.goscreenlock.theme.arc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery chooser and the theme settings provider.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingsTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Two image pickers; only the first has a launch intent.
        installPicker("org.example.photos", true);
        installPicker("org.example.hidden", false);
    }

    private void installPicker(String pkg, boolean launchable) {
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        ComponentName picker = new ComponentName(pkg, pkg + ".Pick");
        pm.addActivityIfNotPresent(picker);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataScheme("content");
        pm.addIntentFilterForActivity(picker, pick);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, launcher);
        }
    }

    /**
     * Lays the chooser out and returns its grid, Always and Just once views.
     */
    private View[] open(GallerySelector selector) {
        selector.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        selector.layout(0, 0, 480, 800);
        ViewGroup panel = (ViewGroup) selector.getChildAt(0);
        ViewGroup buttons = (ViewGroup) panel.getChildAt(1);
        return new View[] { panel.getChildAt(0), buttons.getChildAt(0), buttons.getChildAt(1) };
    }

    private List<Intent> sent() {
        return shadowOf(mApp).getBroadcastIntents();
    }

    @Test
    public void alwaysStoresAndLaunchesTheSelectedPicker() {
        GallerySelector selector = new GallerySelector(mApp);
        View[] views = open(selector);
        GalleryGrid grid = (GalleryGrid) views[0];
        assertEquals(1, grid.getCount());

        views[1].performClick();
        assertTrue(sent().isEmpty());
        assertEquals(View.VISIBLE, selector.getVisibility());

        grid.getChildAt(0).findViewWithTag("icon").performClick();
        views[1].performClick();
        assertEquals("org.example.photos", ThemeSetProvider.getGallery(mApp));
        Intent launch = sent().get(0).getParcelableExtra(AppUtil.EXTRA_INTENT);
        assertEquals("org.example.photos", launch.getComponent().getPackageName());
        assertEquals(View.GONE, selector.getVisibility());
    }

    @Test
    public void justOnceLaunchesWithoutStoringAndATouchHides() {
        GallerySelector selector = new GallerySelector(mApp);
        View[] views = open(selector);
        ((ViewGroup) views[0]).getChildAt(0).findViewWithTag("icon").performClick();
        views[2].performClick();
        assertEquals("", ThemeSetProvider.getGallery(mApp));
        assertEquals(1, sent().size());

        GallerySelector other = new GallerySelector(mApp);
        long t = SystemClock.uptimeMillis();
        other.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, other.getVisibility());
    }

    @Test
    public void settingsProviderKeepsItsValues() {
        assertTrue(ThemeSetProvider.isFirstIn(mApp));
        assertTrue(ThemeSetProvider.isFirstIn(mApp));
        assertFalse(ThemeSetProvider.isFirstIn(mApp));
        assertFalse(ThemeSetProvider.isFirstIn(mApp));

        assertEquals(0, ThemeSetProvider.getBackgroundIndex(mApp));
        ThemeSetProvider.setBackgroundIndex(mApp, 3);
        assertEquals(3, ThemeSetProvider.getBackgroundIndex(mApp));

        ThemeSetProvider.setGallery(mApp, "org.example.photos");
        ThemeSetProvider.setGallery(mApp, "");
        assertEquals("org.example.photos", ThemeSetProvider.getGallery(mApp));
    }
}
