/*
 * Creates one MusicControlCenter per instance and registers itself as that center's listener, then
 * drives players through the static controls. After each command it schedules a check 500 ms
 * later, which sets the no-music flag when the system reports no active music and the cached
 * status is false.
 */
package com.evrotia.goscreenlock.theme.arc.music;

import android.content.Context;
import android.os.Handler;

/**
 * Wraps MusicControlCenter for play, next and previous. It registers a receiver on creation, so
 * unregister must be called to release it.
 */
public class PlayManager implements MusicInfoListener {

	private Context mMusicContext = null;

	private MusicControlCenter mMusicControlCenter = null;

	/**
	 * Cached play state, refreshed before and right after play; it can hold the old state if the
	 * player has not reacted yet.
	 */
	private boolean mStatus = false;

	private boolean mIsNoMusic = false;

	public PlayManager(Context context) {
		mMusicContext = context;
		mStatus = getSystemPlayStatus();
		mMusicControlCenter = new MusicControlCenter();
		mMusicControlCenter.registerReceiver(mMusicContext);
		mMusicControlCenter.setMusicInfoUpdateListener(this);
	}

	public void unregister() {
		mMusicControlCenter.unregisterReceiver(mMusicContext);
	}

	public boolean isNoMusic() {
		return mIsNoMusic;
	}

	@Override
	public void notifyMusicInfoChanged(MusicInfoBean musicInfoBean) {
	}

	public void play() {
		mStatus = getSystemPlayStatus();
		if (mStatus) {
			MusicControlCenter.pause(mMusicContext);
		} else {
			MusicControlCenter.play(mMusicContext);
		}
		adjustState();
		mStatus = getSystemPlayStatus();
	}

	private void adjustState() {
		// 500毫秒之后检查一下播放状态
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// mStatus is read when the check runs, not when it is posted, so a later play call
				// can change the outcome.
				if (getSystemPlayStatus() || mStatus) {
					mIsNoMusic = false;
				} else {
					mIsNoMusic = true;
				}
			}
		}, 500);
	}

	/**
	 * <br>功能简述:下一首
	 */
	public void next() {
		if (null != mMusicContext) {
			MusicControlCenter.next(mMusicContext);
		}
		adjustState();
	}

	/**
	 * <br>功能简述:上一首
	 */
	public void previous() {
		if (null != mMusicContext) {
			MusicControlCenter.previous(mMusicContext);
		}
		adjustState();
	}

	/**
	 * <br>功能简述:获取音乐的播放状态
	 */
	public boolean getStatus() {
		return mStatus;
	}

	/**
	 * <br>功能简述:获取系统音乐的播放状态
	 */
	public boolean getSystemPlayStatus() {
		boolean status = false;
		if (null != mMusicContext) {
			status = MusicControlCenter.isMusicPlaying(mMusicContext);
		}
		return status;
	}
}
