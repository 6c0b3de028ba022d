/*
 * Callback through which MusicControlCenter passes each parsed song to its registered listeners.
 */
package com.evrotia.goscreenlock.theme.arc.music;

public interface MusicInfoListener {

	public void notifyMusicInfoChanged(MusicInfoBean musicInfoBean);
}
