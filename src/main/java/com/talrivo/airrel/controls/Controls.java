/*
 * Turns player commands into messages on the two handlers that SongService stores in
 * PlayerConstants. Play and pause go to PLAY_PAUSE_HANDLER. Next and previous first move
 * SONG_NUMBER through SONGS_LIST, wrapping at either end, then ask SONG_CHANGE_HANDLER to play
 * that song.
 */
package com.talrivo.airrel.controls;

import android.content.Context;

import com.talrivo.airrel.utils.PlayerConstants;

/**
 * Player commands. SongService handles the messages sent here.
 */
public class Controls {

	public static final String PLAY = "play";
	public static final String PAUSE = "pause";

	public static void playControl(Context context) {
		sendMessage(PLAY);
	}

	public static void pauseControl(Context context) {
		sendMessage(PAUSE);
	}

	public static void nextControl(Context context) {
		// With five songs, index 4 wraps to 0.
		if (PlayerConstants.SONG_NUMBER < PlayerConstants.SONGS_LIST.size() - 1) {
			PlayerConstants.SONG_NUMBER++;
		} else {
			PlayerConstants.SONG_NUMBER = 0;
		}
		PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
	}

	public static void previousControl(Context context) {
		if (PlayerConstants.SONG_NUMBER > 0) {
			PlayerConstants.SONG_NUMBER--;
		} else {
			// From index 0 it wraps to the last song, which is index 4 of five.
			PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.size() - 1;
		}
		PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
	}

	private static void sendMessage(String message) {
		PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
	}
}
