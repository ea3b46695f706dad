/*
 * Wraps one table of the database named in DatabaseDetail. Open must run before the query methods,
 * because they use the database it sets, and close ends the helper's connection. The nested helper
 * creates the playlist table the first time the database file is opened.
 */
package com.talrivo.airrel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and runs the queries of one table.
 */
public class AdapterClass {

    private final String table;
    private final DatabaseHelper helper;
    private SQLiteDatabase db;

    public AdapterClass(Context context, String table) {
        this.table = table;
        this.helper = new DatabaseHelper(context);
    }

    public void Open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public Cursor fetchJoins(String query) {
        return db.rawQuery(query, null);
    }

    /**
     * Pairs columns and values by index, and returns the new row id, or -1 when the insert fails.
     */
    public long insertquery(String[] columns, String[] values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return db.insert(table, null, contentValues);
    }

    /**
     * A null where clause deletes every row, and the number of rows removed is returned.
     */
    public int deletequery(String where) {
        return db.delete(table, where, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DatabaseDetail.DATABASE_NAME, null, DatabaseDetail.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(DatabaseDetail.CREATE_TABLE_PLAYLIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
