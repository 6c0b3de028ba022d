/*
 * Bridges the lock screen and music players in two directions. Incoming: registerReceiver
 * subscribes this receiver to metadata and play-state broadcasts from several players. onReceive
 * parses one in three of those broadcasts into a MusicInfoBean and passes it to every listener
 * added through setMusicInfoUpdateListener. Outgoing: the static play, pause, next and previous
 * methods map to a command and a media key, then send a press and a release as ordered
 * media-button broadcasts. The listener list and the last bean belong to each instance, while the
 * one-in-three counter is static and shared by all instances.
 */
package com.evrotia.goscreenlock.theme.arc.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

public class MusicControlCenter extends BroadcastReceiver {
	private MusicInfoBean mMusicInfoBean = null;
	private ArrayList<MusicInfoListener> mListenerArray = null;
	
	/**
	 * Static throttle counter shared by every instance. Starting at 3 means the first broadcast
	 * passes (3 % 3 == 0), the next two are dropped and the sixth count passes again.
	 */
	private static int sCount = 3;
	

	// 分别发送到broadcast和广播模拟按键事件
	public final static int MEDIA_BUTTON_CONTROL_TYPE = 1;
	public final static int MEDIA_BROADCAST_CONTROL_TYPE = 2;

	private static final String MUSIC_LABEL = "musicplay";

	// 模拟按键的action
	private static final String MEDIA_BUTTON_ACTION = Intent.ACTION_MEDIA_BUTTON;
	// 不同mediaplayer的android包名
	private static final String MEDIAPLAYER_BY_DEFAULT = "com.android.music";
	private static final String MEDIAPLAYER_BY_WINAMP = "com.nullsoft.winamp";
	private static final String MEDIAPLAYER_BY_KUGOO = "com.kugou.android.music";
	private static final String MEDIAPLAYER_BY_TTPOD = "com.sds.android.ttpod";
	private static final String MEDIAPLAYER_BY_POWERAMP = "com.maxmpz.audioplayer";
	private static final String MEDIAPLAYER_BY_KKBOX = "com.skysoft.kkbox.android";

	private static final String MEDIA_SERVICECMD = "com.android.music.musicservicecommand";
	private static final String MEDIA_BUTTON_ACTION_COMMAND = "command";

	/**
	 * 音乐播放器基本命令
	 */
	private static final int MUSIC_START = 0;
	private static final int MUSIC_PAUSE = 1;
	private static final int MUSIC_NEXT = 2;
	private static final int MUSIC_PRE = 3;

	// kugoo 播放器参数
	private static final String MUSIC_SONG_NAME = "track";

	/**
	 * Down time and event time for both KeyEvents; EVENT_TIME is also the sleep between the press
	 * and release broadcasts.
	 */
	private static final long EVENT_DOWN_TIME = 0XFFFF;
	private static final long EVENT_TIME = 200;
	private static final int MACHINE_ID = 0xf8;
	/**
	 * Pause and togglepause send the same play/pause key and differ only in the "command" extra.
	 */
	private static final int MUSIC_COMMAND_PAUSE = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
	private static final int MUSIC_COMMAND_NEXT = KeyEvent.KEYCODE_MEDIA_NEXT;
	private static final int MUSIC_COMMAND_PRE = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
	private static final int MUSIC_COMMAND_TOGGLEPAUSE = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;

	/**
	 * Starts with an empty bean, so getCurMusicInfo is non-null before any broadcast arrives.
	 */
	public MusicControlCenter() {
		mListenerArray = new ArrayList<MusicInfoListener>();
		mMusicInfoBean = new MusicInfoBean();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    
	    // 每三次广播只处理一次
	    if ((sCount++ % 3) == 0) {
		// The counter advances before this check, so a broadcast with a null action still uses up
		// a slot.
		String action = intent.getAction();
		if (action != null) {
			// A broadcast that yields no title sets the current bean to null and notifies nobody,
			// so getCurMusicInfo can return null afterwards.
			mMusicInfoBean = getMusicBean(intent);
			if (mMusicInfoBean != null) {
			    for (int i = 0; i < mListenerArray.size(); i++) {
				    mListenerArray.get(i).notifyMusicInfoChanged(mMusicInfoBean);
			    }
			}
		}
	    }
	}

	/**
	 * No duplicate check: adding the same listener twice notifies it twice per handled broadcast.
	 */
	public void setMusicInfoUpdateListener(MusicInfoListener listener) {
		mListenerArray.add(listener);
	}

	/**
	 * Only drops listeners; the receiver stays registered until unregisterReceiver is called.
	 */
	public void cleanUp() {
		mListenerArray.clear();
	}

	public MusicInfoBean getCurMusicInfo() {
		return mMusicInfoBean;
	}

	/**
	 * Pair with unregisterReceiver on the same context, which removes this instance again.
	 */
	public void registerReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.music.metachanged");
		intentFilter.addAction("com.android.music.queuechanged");
		intentFilter.addAction("com.android.music.playbackcomplete");
		intentFilter.addAction("com.android.music.playstatechanged");

		intentFilter.addAction("com.kugou.android.music.metachanged");
		intentFilter.addAction("com.kugou.android.music.queuechanged");
		intentFilter.addAction("com.kugou.android.music.playbackcomplete");
		intentFilter.addAction("com.kugou.android.music.playstatechanged");

		intentFilter.addAction("musicPlayer.service.updateMediaInfo");
		intentFilter.addAction("musicPlayer.service.updatePlayInfo");
		intentFilter.addAction("musicPlayer.service.startUpdateStatus");
		
		intentFilter.addAction("com.sds.android.ttpod.playstatechanged");
		intentFilter.addAction("com.sds.android.ttpod.metachanged");

		intentFilter.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
		intentFilter.addAction("com.maxmpz.audioplayer.AA_CHANGED");
		intentFilter.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
		intentFilter.addAction("com.maxmpz.audioplayer.PLAYING_MODE_CHANGED");

		// kkbox播放器

		intentFilter.addAction("com.skysoft.kkbox.android.ACTION_PLAYER_WIDGET_UPDATE");

		// winamp播放器

		intentFilter.addAction("com.nullsoft.winamp.playstatechanged");
		intentFilter.addAction("com.nullsoft.winamp.metachanged");
		intentFilter.addAction("com.nullsoft.winamp.queuechanged");

		context.registerReceiver(this, intentFilter);

	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}

	/**
	 * Sends the togglepause command, so on a player that is already playing this pauses it.
	 */
	public static void play(Context context) {
		sendMusicControlMsg(context, MUSIC_START);
	}

	public static void pause(Context context) {
		sendMusicControlMsg(context, MUSIC_PAUSE);
	}

	public static void next(Context context) {
		sendMusicControlMsg(context, MUSIC_NEXT);
	}

	public static void previous(Context context) {
		sendMusicControlMsg(context, MUSIC_PRE);
	}

	/**
	 * Reports whether any music stream is active, not which player owns it.
	 */
	public static boolean isMusicPlaying(Context context) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isMusicActive();
	}

	/**
	 * Chooses the extras layout by the first player package found in the action, in the order of
	 * the chain. Returns null when no title was read, and can return a bean whose artist is null.
	 */
	private MusicInfoBean getMusicBean(Intent intent) {
		MusicInfoBean bean = null;
		String action = intent.getAction();
		String songName = null;
		String songPlayer = null;
		Log.i("winamp","onreceive");
		try{
		if (action.contains(MEDIAPLAYER_BY_DEFAULT)) {
			songName = intent.getStringExtra("track");
			songPlayer = intent.getStringExtra("artist");
		//kkbox 播放器 
		} else if (action.contains(MEDIAPLAYER_BY_KKBOX)) {//判断当前action是否属于MEDIAPLAYER_BY_KKBOX
			songName = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_SONG_NAME");//返回intent携带的歌名。
			songPlayer = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_ARTIST_NAME");//返回intent携带的歌手名
		} else if (action.contains(MEDIAPLAYER_BY_KUGOO)) {
			songName = intent.getStringExtra("track");
			songPlayer = intent.getStringExtra("artist");

		} else if (action.contains(MEDIAPLAYER_BY_POWERAMP)) {
			// The Bundle is used without a null check. A missing extra throws, and the catch below
			// then returns null because no title was read yet.
			Bundle bundle = intent.getParcelableExtra("track");
			songName = bundle.getString("title");
			songPlayer = bundle.getString("artist");

		} else if (action.contains(MEDIAPLAYER_BY_TTPOD)) {
			Bundle bundle = intent
					.getParcelableExtra("com.sds.android.ttpod.bundle.mediaitem");
			if (bundle != null) {
				songName = bundle.getString("title");
				songPlayer = bundle.getString("artist");
			}

		} else if (action.contains(MEDIAPLAYER_BY_WINAMP)) {
			
			songName = intent.getStringExtra("track");
			songPlayer = intent.getStringExtra("artist");
			Log.i("winamp","com.nullsoft.winamp  "+songName +" "+songPlayer);
		} 
	
		}catch(Exception e){
			// If the exception comes after the title was read, execution falls through and still
			// builds a bean from that title.
			if(songName == null){
				return bean;
			}
		}

		// The album keeps the constructor's empty-string default.
		if (songName != null) {
			bean = new MusicInfoBean();
			bean.setTrack(songName);
			bean.setArtist(songPlayer);
		}
		return bean;
	}

	/**
	 * Maps a MUSIC_* type to a service command string and a key code. An unknown type leaves
	 * command null, so nothing is sent.
	 */
	private static void sendMusicControlMsg(Context context, int type) {
		String command = null;
		int commandNum = MUSIC_COMMAND_PAUSE;
		switch (type) {
		case MUSIC_START:
			command = "togglepause";
			commandNum = MUSIC_COMMAND_TOGGLEPAUSE;
			break;

		case MUSIC_PAUSE:
			command = "pause";
			commandNum = MUSIC_COMMAND_PAUSE;
			break;

		case MUSIC_NEXT:
			command = "next";
			commandNum = MUSIC_COMMAND_NEXT;
			break;

		case MUSIC_PRE:
			command = "previous";
			commandNum = MUSIC_COMMAND_PRE;
			break;

		default:
			break;
		}

		if (command != null) {
			Log.i(MUSIC_LABEL, command);

			/* 发送按下 */
			Intent downIntent = new Intent(MEDIA_BUTTON_ACTION, null);
			// The broadcast carries both the key event and the command extra, so a receiver that
			// reads either one gets the same instruction.
			KeyEvent downEvent = new KeyEvent(EVENT_DOWN_TIME, EVENT_TIME, KeyEvent.ACTION_DOWN,
					commandNum, 0, 0, MACHINE_ID, 0xe2, KeyEvent.FLAG_FROM_SYSTEM);
			downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
			downIntent.putExtra(MEDIA_BUTTON_ACTION_COMMAND, command);

			// As an ordered broadcast, receivers run one at a time in priority order, and any of
			// them may abort delivery.
			context.sendOrderedBroadcast(downIntent, null);

			try {
				// Sleeps on the calling thread, so a call from the main thread blocks it for
				// EVENT_TIME ms. An interrupt is only logged, and the release is still sent.
				Thread.sleep(EVENT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			/* 发送抬起 */
			Intent upIntent = new Intent(MEDIA_BUTTON_ACTION, null);
			KeyEvent upEvent = new KeyEvent(EVENT_DOWN_TIME, EVENT_TIME, KeyEvent.ACTION_UP,
					commandNum, 0, 0, MACHINE_ID, 0, KeyEvent.FLAG_FROM_SYSTEM);
			upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
			upIntent.putExtra(MEDIA_BUTTON_ACTION_COMMAND, command);

			context.sendOrderedBroadcast(upIntent, null);
		}
	}

}
