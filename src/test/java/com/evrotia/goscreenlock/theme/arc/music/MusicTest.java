/*
 * Tests music control in two directions. PlayManager turns play, next and previous into
 * media-button broadcasts, each a key-down and key-up pair. MusicControlCenter, once registered,
 * turns track-change broadcasts into MusicInfoBean callbacks on its listener. Each test
 * unregisters what it registered.
 */
package com.evrotia.goscreenlock.theme.arc.music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music control.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * The key code and command of each media-button broadcast, as "code:command:action".
     */
    private List<String> keys() {
        // Every recorded broadcast must carry EXTRA_KEY_EVENT, otherwise e is null and this
        // throws.
        List<String> out = new ArrayList<String>();
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            KeyEvent e = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            out.add(e.getKeyCode() + ":" + i.getStringExtra("command") + ":" + e.getAction());
        }
        return out;
    }

    @Test
    public void controlsSendMediaKeys() {
        PlayManager manager = new PlayManager(mApp);
        manager.play();
        manager.next();
        manager.previous();
        // 85, 87 and 88 are KeyEvent's media play/pause, next and previous codes, and actions 0
        // and 1 are key down and key up.
        assertEquals(List.of("85:togglepause:0", "85:togglepause:1", "87:next:0", "87:next:1",
                "88:previous:0", "88:previous:1"), keys());

        AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // While music is reported active, play sends the pause command instead of togglepause; its
        // key-up event is at index 7, after the three earlier pairs and this pair's key-down.
        shadowOf(audio).setIsMusicActive(true);
        manager.play();
        assertEquals("85:pause:1", keys().get(7));
        manager.unregister();
    }

    @Test
    public void trackBroadcastsReachTheListeners() {
        final List<MusicInfoBean> beans = new ArrayList<MusicInfoBean>();
        // The listener is set before registering, so no broadcast arrives without a listener.
        MusicControlCenter center = new MusicControlCenter();
        center.setMusicInfoUpdateListener(new MusicInfoListener() {
            @Override
            public void notifyMusicInfoChanged(MusicInfoBean bean) {
                beans.add(bean);
            }
        });
        center.registerReceiver(mApp);

        // One broadcast in three is handled; one without a track gives no bean.
        for (int i = 0; i < 3; i++) {
            mApp.sendBroadcast(new Intent("com.android.music.metachanged"));
        }
        // sendBroadcast only queues; idling the main looper delivers all three.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(beans.isEmpty());

        for (int i = 0; i < 3; i++) {
            Intent track = new Intent("com.nullsoft.winamp.metachanged");
            track.putExtra("track", "Song");
            track.putExtra("artist", "Band");
            mApp.sendBroadcast(track);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, beans.size());
        // Track and artist come straight from the intent's track and artist extras.
        assertEquals("Song", beans.get(0).getTrack());
        assertEquals("Band", beans.get(0).getArtist());
        center.unregisterReceiver(mApp);
    }
}
