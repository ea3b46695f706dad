/*
 * Drives the library screens through AppHarness's five-song library: the start state, the search
 * filter, the grouped tabs and their song dialogs, the queue built from a dialog, and the drawer's
 * actions. Expected lists follow from the titles sorted Alpha to Echo, where Ann holds Alpha,
 * Bravo and Delta, and Ben holds Charlie and Echo.
 */
package com.talrivo.airrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivo.airrel.device.Phone;
import com.talrivo.airrel.utils.PlayerConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start, the tabs, the search, the song dialog and the drawer. */
public class BrowseTest extends AppHarness {

    @Test
    public void startShowsFiveTabsAndTheSongsSortedByTitle() throws Exception {
        launch();
        ActionBar actionBar = activity.getSupportActionBar();
        assertNotNull(actionBar.getCustomView().findViewById(R.id.img_drawer_toggle));
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            tabs.add(((TextView) actionBar.getTabAt(i).getCustomView().findViewById(R.id.txt_tab_text)).getText().toString());
        }
        assertEquals(Arrays.asList("Songs", "Playlists", "Artists", "Albums", "Folders"), tabs);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), titles(PlayerConstants.TEMP_SONGS_LIST));
    }

    @Test
    public void startWithNoSongsShowsAnEmptyListAndNoPlayer() throws Exception {
        // A second start, on an empty folder and before launch, leaves the activity with no songs,
        // so the songs tab is empty and the bottom player stays hidden.
        Phone.start(folder.newFolder("empty"));
        launch();
        assertEquals(0, tab(0).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void searchKeepsTitlesHoldingTheTextAndAnEmptyFieldShowsAll() throws Exception {
        launch();
        RecyclerView songs = tab(0);
        // Artists follow title order: Alpha, Bravo and Delta are Ann's, and Charlie and Echo are
        // Ben's.
        assertEquals(Arrays.asList("Ann", "Ann", "Ben", "Ann", "Ben"), texts(songs, R.id.txt_song_artist));
        EditText search = (EditText) activity.findViewById(R.id.edt_search);
        // Upper-case HA matches the "ha" in Alpha and Charlie, which shows the filter ignores
        // case.
        search.setText("HA");
        Phone.idle();
        assertEquals(Arrays.asList("Alpha", "Charlie"), texts(songs, R.id.txt_song_title));
        search.setText("");
        Phone.idle();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta", "Echo"), texts(songs, R.id.txt_song_title));
    }

    @Test
    public void artistAlbumAndFolderTabsListOneRowEachAndOpenTheirSongs() throws Exception {
        launch();
        assertEquals(Arrays.asList("Ann", "Ben"), texts(tab(2), R.id.txt_album_title));
        // Albums and folders appear in the order first seen over the sorted titles: Alpha gives
        // First, Charlie gives Third and Delta gives Second.
        assertEquals(Arrays.asList("First", "Third", "Second"), texts(tab(3), R.id.txt_album_title));
        RecyclerView folders = tab(4);
        assertEquals(Arrays.asList("First", "Third", "Second"), texts(folders, R.id.txt_folder_title));

        // Row 1 is Third, so the dialog holds its songs, Charlie and Echo.
        click(row(folders, 1));
        assertEquals("Third", ((TextView) dialog().findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(Arrays.asList("Charlie", "Echo"), texts((RecyclerView) dialog().findViewById(R.id.rv_songs_list), R.id.txt_song_title));
        // Ann's row lists her three songs in title order.
        click(row(tab(2), 0));
        assertEquals(Arrays.asList("Alpha", "Bravo", "Delta"), texts((RecyclerView) dialog().findViewById(R.id.rv_songs_list), R.id.txt_song_title));
    }

    @Test
    public void foldersOfTheSameNameShareOneRow() throws Exception {
        // A second folder named First, under another artist, still gives three rows, one per
        // folder name.
        song("Cid/First/Foxtrot", 1000);
        launch();
        assertEquals(Arrays.asList("First", "Third", "Second"), texts(tab(4), R.id.txt_folder_title));
    }

    @Test
    public void songDialogPlaysItsListFromTheTappedSong() throws Exception {
        launch();
        // Album row 1 is Third. Tapping its second song makes the dialog's list the queue and
        // plays Echo.
        click(row(tab(3), 1));
        RecyclerView dialogSongs = (RecyclerView) dialog().findViewById(R.id.rv_songs_list);
        click(row(dialogSongs, 1));
        assertEquals(Arrays.asList("Charlie", "Echo"), titles(PlayerConstants.SONGS_LIST));
        assertEquals("Echo", playing());
        // Play next on Charlie puts a second Charlie right after the playing Echo, at index 2.
        menu(dialogSongs, 0, R.id.img_song_more, "Play next");
        assertEquals(Arrays.asList("Charlie", "Echo", "Charlie"), titles(PlayerConstants.SONGS_LIST));
    }

    @Test
    public void drawerSwitchesPagesAndOffersEqualizerRateAndShare() throws Exception {
        launch();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_albums, 0);
        // Drawer items map to pager pages: Albums to page 3 and Artists to page 2.
        assertEquals(3, activity.mViewPager.getCurrentItem());
        drawer.getMenu().performIdentifierAction(R.id.nav_artists, 0);
        assertEquals(2, activity.mViewPager.getCurrentItem());

        drawer.getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        // No song has played yet, so the equalizer item shows a toast instead of opening.
        assertEquals("Play songs to utilize this Feature", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clearNextStartedActivities();
        // With checkActivities on, startActivity fails for intents that nothing can resolve, so
        // the store link gets a resolver first; the check is turned off again before sharing.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.talrivo.airrel"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        drawer.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity.getApplication()).checkActivities(false);

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must include the app's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.talrivo.airrel"));
    }

    @Test
    public void analyticsCallsRunOnTheStandIn() throws Exception {
        launch();
        // Plays the first song and then taps the bottom bar; the first log under the Answers tag
        // must mention Player Control.
        click(row(tab(0), 0));
        click(activity.findViewById(R.id.ll_bottom));
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("Player Control"));
    }
}
