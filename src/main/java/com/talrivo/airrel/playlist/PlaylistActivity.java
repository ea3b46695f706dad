/*
 * Shows the songs of one named playlist and lets the user add songs to it or remove songs from it.
 * The playlist's song paths come from the playlist table, and the song objects come from the
 * shared PlayerConstants.TEMP_SONGS_LIST, matched by path. The Add and Delete buttons rebuild the
 * list with checkboxes and swap the operations bar for a single action button. Pressing that
 * button runs the chosen change through PlayListEditAdapter, which writes to the database and
 * calls getPlaylistSongs(false) to show the updated list without checkboxes. The delete field
 * carries the chosen mode from the first click to the action click.
 */
package com.talrivo.airrel.playlist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.database.AdapterClass;
import com.talrivo.airrel.database.DatabaseDetail;
import com.talrivo.airrel.playlist.adapter.PlayListEditAdapter;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistActivity extends AppCompatActivity {

    LinearLayout addLinearLayout;
    LinearLayout deleteLinearLayout;
    LinearLayout actionLinearLayout;
    LinearLayout operationsLinearLayout;

    TextView actionTextView;
    /**
     * Replaced in onCreate by the intent extra; if the extra is absent the field becomes null and
     * the queries compare against the text "null".
     */
    String playlistName = "Favorites";
    /**
     * True when the pending action is a delete and false for an add; it is read when the action
     * button is pressed.
     */
    boolean delete = false;

    private RecyclerView recyclerView;
    private PlayListEditAdapter mAdapter;
    private ArrayList<MediaItem> mPlaylistArraylist;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_playlist);

        playlistName = getIntent().getStringExtra("PLAYLIST_NAME");

        assignObjects();
        // Starts in view mode: only the playlist's songs, with checkboxes hidden.
        getPlaylistSongs(false);

        addLinearLayout.setOnClickListener(onClickListener);
        deleteLinearLayout.setOnClickListener(onClickListener);
        actionLinearLayout.setOnClickListener(onClickListener);

        getSupportActionBar().hide();
    }

    public void assignObjects() {
        addLinearLayout     =   (LinearLayout) findViewById(R.id.ll_add);
        deleteLinearLayout  =   (LinearLayout) findViewById(R.id.ll_delete);
        actionLinearLayout  =   (LinearLayout) findViewById(R.id.ll_action);
        operationsLinearLayout  =   (LinearLayout) findViewById(R.id.ll_operations);

        actionTextView      =   (TextView) findViewById(R.id.txt_action);
    }

    /**
     * Rebuilds the list with the songs of the current playlist; visible decides whether each row
     * shows its checkbox, and it is true only in delete mode.
     */
    public void getPlaylistSongs(boolean visible) {

        mPlaylistArraylist  =   new ArrayList<>();

        String query;

        AdapterClass adapterClass   =   new AdapterClass(PlaylistActivity.this, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
            // quotes in the playlist name are doubled so they stay inside the SQL literal
            query   =   "Select play_list_name, group_concat(song_oid,'#pav@pya') from "
                    + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and play_list_name='"
                    + String.valueOf(playlistName).replace("'", "''") + "' group by play_list_name ";

            // Grouping by name yields at most one row, whose second column joins every song path
            // with the separator; for example, paths a and b come back as one string that split
            // turns into two entries.
            Cursor cursor = adapterClass.fetchJoins(query);
            boolean hasRows = cursor.moveToFirst();

            // an empty playlist has no row at all
            String paths[]    =   hasRows ? cursor.getString(1).split("#pav@pya") : new String[0];
            cursor.close();
        adapterClass.close();

        int count   =   paths.length;

        // Used as a set for fast lookup; duplicate paths collapse into one key.
        HashMap<String, String> pathsMap    =   new HashMap<>();
        for(int i=0; i<count; i++) {
            pathsMap.put(paths[i], "1");
        }

        count   =   PlayerConstants.TEMP_SONGS_LIST.size();

        // The list keeps the order of TEMP_SONGS_LIST rather than the playlist's order, and stored
        // paths with no matching song there are not shown.
        for(int i=0; i<count; i++) {
            if(pathsMap.get(PlayerConstants.TEMP_SONGS_LIST.get(i).getPath()) != null) {
                // These are the same objects as in TEMP_SONGS_LIST; a new PlayListEditAdapter
                // clears their selection flags.
                mPlaylistArraylist.add(PlayerConstants.TEMP_SONGS_LIST.get(i));
            }
        }

        recyclerView    =   (RecyclerView) findViewById(R.id.rv_songs_list);

        mAdapter = new PlayListEditAdapter(mPlaylistArraylist, PlaylistActivity.this, playlistName, visible);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Add mode lists every song in TEMP_SONGS_LIST with checkboxes, so any song can be chosen for
     * the playlist.
     */
    public void getAllSongs() {

        mPlaylistArraylist  =   new ArrayList<>();

        mPlaylistArraylist.addAll(PlayerConstants.TEMP_SONGS_LIST);

        recyclerView    =   (RecyclerView) findViewById(R.id.rv_songs_list);

        mAdapter = new PlayListEditAdapter(mPlaylistArraylist, PlaylistActivity.this, playlistName, true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    View.OnClickListener onClickListener    =   new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_add:
                    actionTextView.setBackgroundResource(R.mipmap.btn_green);
                    actionTextView.setText("Add Songs");
                    delete = false;
                    hideControls();
                    getAllSongs();
                    break;

                case R.id.ll_delete:
                    actionTextView.setBackgroundResource(R.mipmap.btn_red);
                    actionTextView.setText("Delete Songs");
                    delete  =   true;
                    hideControls();
                    getPlaylistSongs(true);
                    break;

                // Restores the operations bar first; the adapter then reloads the playlist in view
                // mode, which replaces the adapter this branch just used.
                case R.id.ll_action:
                    showControls();
                    if(delete) {
                        mAdapter.deleteFromPlaylist();
                    } else
                        mAdapter.addToPlaylist();
                    break;
            }
        }
    };

    /**
     * Entering a mode hides the Add/Delete bar and shows only the action button until it is
     * pressed.
     */
    private void hideControls() {
        operationsLinearLayout.setVisibility(View.GONE);
        actionLinearLayout.setVisibility(View.VISIBLE);
    }

    private void showControls() {
        operationsLinearLayout.setVisibility(View.VISIBLE);
        actionLinearLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
