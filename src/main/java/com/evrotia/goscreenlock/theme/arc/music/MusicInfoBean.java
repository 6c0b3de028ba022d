/*
 * Holds a song's track, artist and album, all starting as empty strings.
 */
package com.evrotia.goscreenlock.theme.arc.music;

public class MusicInfoBean {

	/** 播放歌曲的歌手 */
	private String mArtist = null;
	/** 专辑名 */
	private String mAlbum = null;
	/** 歌曲的名字 */
	private String mTrack = null;

	public MusicInfoBean() {
		mArtist = "";
		mAlbum = "";
		mTrack = "";
	}

	public void setArtist(String artist) {
		mArtist = artist;
	}

	public String getArtist() {
		return mArtist;
	}

	public void setAlbum(String album) {
		mAlbum = album;
	}

	public String getAlbum() {
		return mAlbum;
	}

	public void setTrack(String track) {
		mTrack = track;
	}

	public String getTrack() {
		return mTrack;
	}

	/**
	 * Checks for null, not the empty string, so a fresh bean counts as non-empty.
	 */
	public boolean isEmpty() {
		return mTrack == null;
	}
}
