/*
 * Tests the lock screen's weather path under Robolectric against a local HTTP WeatherServer that
 * answers city lookups. Shared preferences hold the city id and the server's base URL, and every
 * test then drives DataBaseHandler, WeatherService or RootView and checks the cached record, the
 * result broadcasts and the texts shown. The server has to start before the preferences are
 * written, since the URL needs its port. The service broadcasts from a worker thread, so results
 * are polled for rather than read at once.
 */
package com.evrotia.goscreenlock.theme.arc.weather.util;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.theme.arc.R;
import com.evrotia.goscreenlock.theme.arc.view.LockScreenTest;
import com.evrotia.goscreenlock.theme.arc.view.RootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme's own weather against the stand-in weather server, and its cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTest {

    private Application mApp;
    private WeatherServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which setCity then reads back through
        // getPort.
        mServer = new WeatherServer(0, "stubs/cities.txt");
        setCity("101010100");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void setCity(String id) {
        // commit writes synchronously, so the city and server URL are in place before the next
        // call reads them.
        mApp.getSharedPreferences(WeatherSettingUtil.PREFS, 0).edit()
                .putString(WeatherSettingUtil.CITY_ID, id)
                .putString(WeatherSettingUtil.SERVER, "http://127.0.0.1:" + mServer.getPort())
                .commit();
    }

    /**
     * The temperatures are fixed, so records differ only in id, name, type and build time; the low
     * of -1 checks that a negative value survives the cache round trip.
     */
    private static WeatherDataBean bean(String id, String name, int type, long buildTime) {
        WeatherDataBean b = new WeatherDataBean();
        b.setmCityId(id);
        b.setmCityName(name);
        b.setmWeatherType(type);
        b.setmWeatherCurrT(3f);
        b.setmWeatherHighT(9f);
        b.setmWeatherLowT(-1f);
        b.setmBuildTime(buildTime);
        return b;
    }

    /**
     * The bundle says the weather service is not running and supplies a host city name, which the
     * failure test expects to stay on screen.
     */
    private RootView startLockScreen() {
        RootView root = (RootView) LayoutInflater.from(mApp).inflate(R.layout.lockscreen, null);
        Bundle b = new Bundle();
        b.putBoolean("isfullscreen", true);
        b.putBoolean("isweatherserviceopened", false);
        b.putString("cityname", "from host");
        root.onStart(b);
        return root;
    }

    /**
     * Relies on the layout order: the weather texts are read from the second child of the root's
     * first child.
     */
    private static List<String> weatherTexts(RootView root) {
        return LockScreenTest.texts(((ViewGroup) root.getChildAt(0)).getChildAt(1));
    }

    /**
     * Waits for the service's worker thread to broadcast, and delivers the broadcasts.
     */
    private List<Intent> weatherBroadcasts(int count) throws InterruptedException {
        List<Intent> out = new ArrayList<Intent>();
        // The i == 0 test forces at least one round even when count is 0; after that it polls up
        // to 100 rounds of 50 ms, about 5 seconds, and stops early once enough broadcasts have
        // arrived.
        for (int i = 0; i == 0 || (i < 100 && out.size() < count); i++) {
            Thread.sleep(50);
            // Idling the main looper delivers anything the worker thread posted since the last
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt from every broadcast sent so far in the test, so counts are
            // cumulative, not per call.
            out.clear();
            for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
                if (WeatherService.ACTION_WEATHER.equals(intent.getAction())) {
                    out.add(intent);
                }
            }
        }
        return out;
    }

    @Test
    public void cacheKeepsOneRecordWithItsPreviewList() {
        DataBaseHandler handler = new DataBaseHandler(mApp);
        // An empty cache is expected to read as null.
        assertNull(handler.query());
        handler.insert(bean("1", "Old", 2, 10L));
        WeatherDataBean withPreview = bean("2", "New", 6, 20L);
        ArrayList<WeatherDataBean> preview = new ArrayList<WeatherDataBean>();
        preview.add(bean("2", "Tomorrow", 7, 30L));
        withPreview.setWeatherThemePreList(preview);
        // After a second insert, only the newer record should remain: the provider query below
        // expects exactly one row.
        handler.insert(withPreview);

        WeatherDataBean read = handler.query();
        assertEquals("New", read.getmCityName());
        assertEquals(6, read.getmWeatherType());
        assertEquals(-1f, read.getmWeatherLowT(), 0f);
        assertEquals(20L, read.getmBuildTime());
        // Only the lengths of the serialized preview lists are compared, not their bytes.
        assertEquals(withPreview.getWeatherPreByteArray().length, read.getWeatherPreByteArray().length);
        assertEquals(1, mApp.getContentResolver()
                .query(DatabaseContentProvider.URI_QUERY_INFO, null, null, null, null).getCount());
    }

    @Test
    public void serviceOffShowsMatchingCacheAndStartsTheService() {
        new DataBaseHandler(mApp).insert(bean("101010100", "Cached", 3, 1L));
        RootView root = startLockScreen();
        assertTrue(weatherTexts(root).contains("Cached"));
        // With the service marked as not running, starting the lock screen is expected to start
        // WeatherService.
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());

        root.onDestroy();
        assertEquals(WeatherService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());

        // A cache for another city is not shown while the city is set by hand; with automatic
        // location it is, unless the location has just switched from manual.
        setCity("101020100");
        assertFalse(weatherTexts(startLockScreen()).contains("Cached"));
        mApp.getSharedPreferences(WeatherSettingUtil.PREFS, 0).edit()
                .putInt(WeatherSettingUtil.LOCATION_WAY, 1).commit();
        assertTrue(weatherTexts(startLockScreen()).contains("Cached"));
        mApp.getSharedPreferences(WeatherSettingUtil.PREFS, 0).edit()
                .putInt(WeatherSettingUtil.IS_MAN_TO_AUTO, 1).commit();
        assertFalse(weatherTexts(startLockScreen()).contains("Cached"));
    }

    @Test
    public void serviceFetchesCachesAndRootViewShowsIt() throws Exception {
        RootView root = startLockScreen();
        // Flags 0 and start id 1; the fetch runs on the service's worker thread, and its result
        // comes back only as a broadcast.
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);

        Intent result = weatherBroadcasts(1).get(0);
        // The service's message is used as the assertion text, so a failed fetch shows why.
        assertTrue(result.getStringExtra("msg"), result.getBooleanExtra("issucced", false));
        // The cache below keeps 21.5 while the screen shows 22°, so the view is expected to round
        // the current temperature.
        assertTrue(weatherTexts(root).containsAll(List.of("Beijing", "Sunny", "22°", "26° / 14°")));
        WeatherDataBean cached = new DataBaseHandler(mApp).query();
        assertEquals("101010100", cached.getmCityId());
        assertEquals(21.5f, cached.getmWeatherCurrT(), 0f);
    }

    @Test
    public void failuresBroadcastAMessageAndKeepTheOldWeather() throws Exception {
        RootView root = startLockScreen();
        // The server holds no city 999 and answers 404; the failure message should name the id,
        // and nothing should be cached.
        setCity("999");
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
        Intent result = weatherBroadcasts(1).get(0);
        assertFalse(result.getBooleanExtra("issucced", true));
        assertTrue(result.getStringExtra("msg").contains("999"));
        assertTrue(weatherTexts(root).contains("from host"));
        assertNull(new DataBaseHandler(mApp).query());

        // Clearing the preferences removes both the city and the server URL.
        mApp.getSharedPreferences(WeatherSettingUtil.PREFS, 0).edit().clear().commit();
        Robolectric.buildService(WeatherService.class).create().startCommand(0, 2);
        // Broadcasts accumulate, so the second run's result is at index 1.
        result = weatherBroadcasts(2).get(1);
        assertFalse(result.getBooleanExtra("issucced", true));
        assertNotNull(result.getStringExtra("msg"));
    }

    @Test
    public void refreshFetchesWhenForcedOrWhenTheCacheIsStale() throws Exception {
        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
        RootView root = startLockScreen();
        // A build time of now makes the cached record fresh.
        new DataBaseHandler(mApp).insert(bean("101010100", "Fresh", 2, System.currentTimeMillis()));

        root.reflushWeatherInfo(false);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep leaves time for a broadcast that should not come, before checking that none
        // did.
        Thread.sleep(300);
        assertEquals(0, weatherBroadcasts(0).size());

        root.reflushWeatherInfo(true);
        assertEquals(1, weatherBroadcasts(1).size());

        // A build time of 0 makes the cache stale, so a refresh that is not forced is still
        // expected to fetch.
        new DataBaseHandler(mApp).insert(bean("101010100", "Stale", 2, 0L));
        root.reflushWeatherInfo(false);
        assertEquals(2, weatherBroadcasts(2).size());

        // Once the service is destroyed, even a forced refresh is expected to add no broadcast, so
        // the count stays at 2.
        service.destroy();
        root.reflushWeatherInfo(true);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(2, weatherBroadcasts(2).size());
    }
}
