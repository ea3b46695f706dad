package com.talrivo.airrel.utils;

import android.os.Handler;

import java.util.ArrayList;

public class PlayerConstants {

	// the play queue
	public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();
	// every song of the library
	public static ArrayList<MediaItem> TEMP_SONGS_LIST = new ArrayList<>();
	// index of the current song in SONGS_LIST
	public static int SONG_NUMBER = 0;
	public static boolean SONG_PAUSED = true;
	// set by SongService while it runs
	public static Handler SONG_CHANGE_HANDLER;
	public static Handler PLAY_PAUSE_HANDLER;
}
