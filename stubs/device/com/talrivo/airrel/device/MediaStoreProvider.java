// Stand-in for the phone's media store (authority "media"), which Robolectric does not play: it
// answers the audio query with one row per WAV file under the music folder, computed from the file.
package com.talrivo.airrel.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.IS_MUSIC};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every file sits at music/artist/album/title.wav; each album gets its own id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the platform's media store, this query ignores the projection, selection,
        // arguments and sort order, and returns every WAV file's row in path order.
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<String> albums = new ArrayList<>();
        List<File> files = Phone.songFiles();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            File album = file.getParentFile();
            String artist = album.getParentFile().getName();
            if (!albums.contains(album.getPath())) {
                albums.add(album.getPath());
            }
            String name = file.getName();
            cursor.addRow(new Object[]{i + 1, name.substring(0, name.lastIndexOf('.')), artist, album.getName(),
                    albums.indexOf(album.getPath()) + 1, Phone.durationMs(file), file.getAbsolutePath(), null, 1});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes no row and returns 0, whereas the platform store deletes the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
