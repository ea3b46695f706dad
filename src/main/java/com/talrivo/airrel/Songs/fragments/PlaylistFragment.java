/*
 * Lists saved playlists read from the playlist table. In onCreateView the fragment stores itself
 * in SongsListActivity.playlistFragment, so the activity can reach it, and then runs init. init
 * looks up the views, loads the playlists, attaches PlaylistAdapter and wires the add icon to the
 * activity's create-playlist dialog.
 */
package com.talrivo.airrel.Songs.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.Songs.adapter.PlaylistAdapter;
import com.talrivo.airrel.Songs.dto.DtoPlayList;
import com.talrivo.airrel.database.AdapterClass;
import com.talrivo.airrel.database.DatabaseDetail;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {
    View rootView;
    ImageView addImageView;
    TextView txtPlaylistEmpty;

    private RecyclerView recyclerView;
    private ArrayList<DtoPlayList> mPlaylistArrayList;
    private PlaylistAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_play_list, container, false);
        ((SongsListActivity) getActivity()).playlistFragment = this;
        init();
        return rootView;
    }

    public void init() {
        // Must be looked up before getAllPlaylists runs, because that method hides it when
        // playlists exist.
        txtPlaylistEmpty = (TextView) rootView.findViewById(R.id.txt_header);
        addImageView = (ImageView) rootView.findViewById(R.id.img_add);
        getAllPlaylists();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_songs_list);
        mAdapter = new PlaylistAdapter(mPlaylistArrayList, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**Show create playlist dialog*/
                ((SongsListActivity) getActivity()).showCreatePlaylistDialog("", true);
            }
        });
    }

    /**
     * Reads each playlist with one grouped query. Rows of type 1 with a non-empty song_oid are
     * grouped by play_list_name, and each group's song_oid values are joined with a fixed
     * separator string. Each cursor row is therefore one playlist, and a playlist with no such
     * song rows is not listed.
     */
    public void getAllPlaylists() {
        mPlaylistArrayList = new ArrayList<>();
        AdapterClass adapterClass = new AdapterClass(getActivity(), DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
        Cursor cursor = adapterClass.fetchJoins("Select play_list_name, group_concat(song_oid," + "'#pav" + "@pya" + "') from " + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and song_oid <>'' group by play_list_name");

        // The loop below walks the cursor by count, starting at the first row. With zero rows it
        // never reads, and the empty-state header stays visible.
        cursor.moveToFirst();

        int len = cursor.getCount();
        if (len > 0) {
            // This only hides the header and never shows it again, so a later call with zero rows
            // leaves it hidden.
            txtPlaylistEmpty.setVisibility(View.GONE);
        }

        for (int i = 0; i < len; i++) {

            Log.d("Playlist Details", cursor.getString(0));
            Log.d("Playlist Songs", cursor.getString(1));
            DtoPlayList playlist = new DtoPlayList();
            playlist.setName(cursor.getString(0));
            // The stored "song path" is the whole joined song_oid string for the playlist, not a
            // single path.
            playlist.setSongPath(cursor.getString(1));

            mPlaylistArrayList.add(playlist);

            cursor.moveToNext();
        }

        // The cursor is closed before the database adapter is closed.
        cursor.close();
        adapterClass.close();
    }
}
