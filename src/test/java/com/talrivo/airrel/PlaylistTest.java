/*
 * Checks the playlist features: the song menu, adding a song to a picked or newly created
 * playlist, the Playlists tab, and PlaylistActivity's Add and Delete modes. Songs are referred to
 * by their index in PlayerConstants.TEMP_SONGS_LIST. Playlists are read back as stored paths
 * through the harness's stored helper, so the checks cover what was saved and not only what a list
 * shows. Some steps skip the menus, calling saveToPlaylist or writing a play_list row directly.
 */
package com.talrivo.airrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talrivo.airrel.device.Phone;
import com.talrivo.airrel.playlist.PlaylistActivity;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The song menu, adding to playlists, the Playlists tab and the playlist editor. */
public class PlaylistTest extends AppHarness {

    private String path(int song) {
        return PlayerConstants.TEMP_SONGS_LIST.get(song).getPath();
    }

    /** Types a name into the open create-playlist dialog and presses create. */
    private void create(String name) {
        // dialog() gives the dialog now shown, so a name dialog must be open before create is
        // called.
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText(name);
        click(dialog.findViewById(R.id.txt_create_playlist));
    }

    @Test
    public void songMenuPlaysNextAddsToQueueOnceAndDeletes() throws Exception {
        launch();
        // Tab 3's row 1 opens a dialog of songs, and its first row starts playback. The later
        // assertions imply the queue was Charlie then Echo.
        click(row(tab(3), 1));
        click(row((RecyclerView) dialog().findViewById(R.id.rv_songs_list), 0));
        RecyclerView songs = tab(0);
        // Play next puts Alpha right after the playing Charlie.
        menu(songs, 0, R.id.img_song_more, "Play next");
        assertEquals(Arrays.asList("Charlie", "Alpha", "Echo"), titles(PlayerConstants.SONGS_LIST));
        menu(songs, 1, R.id.img_song_more, "Add to queue");
        // Adding Bravo twice must append it only once.
        menu(songs, 1, R.id.img_song_more, "Add to queue");
        assertEquals(Arrays.asList("Charlie", "Alpha", "Echo", "Bravo"), titles(PlayerConstants.SONGS_LIST));

        // The File is taken while row 3 still gives Delta's path. Delete needs the positive button
        // of the confirm dialog before the file goes.
        File delta = new File(path(3));
        menu(songs, 3, R.id.img_song_more, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(delta.exists());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"), texts(songs, R.id.txt_song_title));
        // a search does not bring the deleted song back
        ((EditText) activity.findViewById(R.id.edt_search)).setText("");
        // Setting the search text runs the filter again, and the filtered list must still leave
        // Delta out.
        Phone.idle();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Echo"), texts(songs, R.id.txt_song_title));
    }

    @Test
    public void songIsAddedOnceToAPlaylistPickedOrCreatedAndAnEmptyNameIsRefused() throws Exception {
        launch();
        RecyclerView songs = tab(0);
        menu(songs, 0, R.id.img_song_more, "Add to playlist");
        // With no playlists yet the picker is empty, and its create button opens the name dialog.
        assertEquals(0, ((RecyclerView) dialog().findViewById(R.id.rv_songs_list)).getAdapter().getItemCount());
        click(dialog().findViewById(R.id.txt_create_playlist));
        create("");
        // An empty name is refused with a toast. The valid name that follows creates the list
        // holding song 0, as the final check shows.
        assertEquals("Playlist cannot be empty!", ShadowToast.getTextOfLatestToast());
        create("Road Trip");

        // Song 1 is added through the picker twice. The picker must list Road Trip once, and the
        // playlist must end up with one copy of song 1.
        for (int i = 0; i < 2; i++) {
            menu(songs, 1, R.id.img_song_more, "Add to playlist");
            RecyclerView playlists = (RecyclerView) dialog().findViewById(R.id.rv_songs_list);
            assertEquals(Collections.singletonList("Road Trip"), texts(playlists, R.id.txt_folder_title));
            click(row(playlists, 0));
        }
        assertEquals(Arrays.asList(path(0), path(1)), stored("Road Trip"));
    }

    @Test
    public void playlistsTabCreatesListsAndPlaysThem() throws Exception {
        launch();
        RecyclerView playlists = tab(1);
        click(((View) playlists.getParent()).findViewById(R.id.img_add));
        create("");
        // The refused empty name must not open the editor.
        assertNull(shadowOf(activity).getNextStartedActivity());
        create("Mix");
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Mix", editor.getStringExtra("PLAYLIST_NAME"));

        activity.saveToPlaylist("Mix", path(3));
        activity.saveToPlaylist("Mix", path(1));
        // a path stored twice plays once
        activity.openOrCreateDatabase("airrel.db", 0, null).execSQL("insert into play_list (song_oid, play_list_name, type, status) values (?, 'Mix', 1, '0')", new Object[]{path(3)});
        activity.refreshPlayList();
        Phone.idle();
        assertEquals(Collections.singletonList("Mix"), texts(playlists, R.id.txt_folder_title));
        click(row(playlists, 0));
        // Playing the list queues each song once, in the order Bravo then Delta even though Delta
        // was saved first, and starts Bravo.
        assertEquals(Arrays.asList("Bravo", "Delta"), titles(PlayerConstants.SONGS_LIST));
        assertEquals("Bravo", playing());

        // The row's cover opens the editor for that playlist instead of playing it.
        click(row(playlists, 0).findViewById(R.id.img_folder_cover));
        assertEquals("Mix", shadowOf(activity).getNextStartedActivity().getStringExtra("PLAYLIST_NAME"));
    }

    @Test
    public void editorAddsAndDeletesTheCheckedSongsOfItsMode() throws Exception {
        launch();
        activity.saveToPlaylist("Mix", path(0));
        PlaylistActivity editor = Robolectric.buildActivity(PlaylistActivity.class,
                new Intent(activity, PlaylistActivity.class).putExtra("PLAYLIST_NAME", "Mix")).setup().get();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.rv_songs_list);
        assertEquals(Collections.singletonList("Alpha"), texts(list, R.id.txt_song_title));

        // Add mode lists all five songs. Rows 1 and 3, Bravo and Delta, are checked, and the
        // action button adds them.
        click(editor.findViewById(R.id.ll_add));
        list = (RecyclerView) editor.findViewById(R.id.rv_songs_list);
        assertEquals(5, list.getAdapter().getItemCount());
        click(row(list, 1));
        click(row(list, 3));
        click(editor.findViewById(R.id.ll_action));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Delta"), texts(list, R.id.txt_song_title));
        assertEquals(0, leftOpen("addToPlaylist"));

        // a check made in Add mode does not count in Delete mode
        click(editor.findViewById(R.id.ll_delete));
        click(editor.findViewById(R.id.ll_action));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Delta"), texts(list, R.id.txt_song_title));

        // Delete is pressed again, row 0 (Alpha) is checked, and the action removes only Alpha.
        click(editor.findViewById(R.id.ll_delete));
        click(row(list, 0));
        click(editor.findViewById(R.id.ll_action));
        assertEquals(Arrays.asList("Bravo", "Delta"), texts(list, R.id.txt_song_title));
    }

    @Test
    public void aSongIsStoredOnceInAPlaylistWhoseNameAndPathHoldQuotes() throws Exception {
        // Adds a fifth song whose title, like the playlist name, holds a single quote. It is added
        // before launch, and the test takes it as TEMP_SONGS_LIST index 4.
        song("Ann/First/Don't Stop", 1000);
        launch();
        String name = "Rock'n Roll";
        MediaItem quoted = PlayerConstants.TEMP_SONGS_LIST.get(4);
        activity.saveToPlaylist(name, quoted.getPath());
        // Saved twice, the song must still appear once in the editor.
        activity.saveToPlaylist(name, quoted.getPath());
        PlaylistActivity editor = Robolectric.buildActivity(PlaylistActivity.class,
                new Intent(activity, PlaylistActivity.class).putExtra("PLAYLIST_NAME", name)).setup().get();
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.rv_songs_list);
        assertEquals(Collections.singletonList("Don't Stop"), texts(list, R.id.txt_song_title));

        click(editor.findViewById(R.id.ll_add));
        // Checking row 4 in Add mode and running the action must still leave just one stored path.
        click(row(list, 4));
        click(editor.findViewById(R.id.ll_action));
        assertEquals(Collections.singletonList(quoted.getPath()), stored(name));

        click(editor.findViewById(R.id.ll_delete));
        // Deleting the only row must leave no stored path, despite the quotes.
        click(row(list, 0));
        click(editor.findViewById(R.id.ll_action));
        assertEquals(Collections.<String>emptyList(), stored(name));
    }
}
