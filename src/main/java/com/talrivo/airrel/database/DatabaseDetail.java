package com.talrivo.airrel.database;

/**
 * Names of the app's database, its tables and their columns.
 */
public class DatabaseDetail {

    public static final String DATABASE_NAME = "airrel.db";
    public static final int DATABASE_VERSION = 1;

    // a row per song of a playlist: its path, the playlist's name, type 1 for playlists
    public static final String TABLE_PLAYLIST = "play_list";

    public static String[] getColumns_TABLE_PLAYLIST() {
        return new String[]{"song_oid", "play_list_name", "type", "status"};
    }

    public static final String CREATE_TABLE_PLAYLIST = "create table " + TABLE_PLAYLIST
            + " (id integer primary key autoincrement, song_oid text, play_list_name text, type integer, status text)";
}
