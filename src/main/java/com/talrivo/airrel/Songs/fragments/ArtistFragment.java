/*
 * Shows artists in a vertical list built from PlayerConstants.TEMP_SONGS_LIST. onCreateView first
 * calls getAllArtists to build one MediaItem per distinct artist name. It then passes that list to
 * ArtistAdapter, reusing the album fragment's layout for the RecyclerView.
 */
package com.talrivo.airrel.Songs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.adapter.ArtistAdapter;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import java.util.ArrayList;
import java.util.HashSet;

public class ArtistFragment extends Fragment {
    View rootView;

    private RecyclerView recyclerView;
    private ArrayList<MediaItem> mArtistsMediaItemArrayList;
    private ArtistAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The album layout is reused here because it provides the rv_songs_list RecyclerView
        // looked up below.
        rootView = inflater.inflate(R.layout.fragment_album, container, false);

        getAllArtists();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_songs_list);
        mAdapter = new ArtistAdapter(mArtistsMediaItemArrayList, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Deduplicates by artist name in order of first appearance, storing the name as the title.
     * Each artist takes the album id of its first song in the list: X(album 3), Y(album 4),
     * X(album 8) give X with 3 and Y with 4.
     */
    public void getAllArtists() {
        mArtistsMediaItemArrayList = new ArrayList<>();
        HashSet<String> artistSet = new HashSet<>();

        int size = PlayerConstants.TEMP_SONGS_LIST.size();

        for (int i = 0; i < size; i++) {
            String artistName = PlayerConstants.TEMP_SONGS_LIST.get(i).getArtist();

            // Only exact string matches merge, so names that differ in case or spacing become
            // separate rows.
            if (!artistSet.contains(artistName)) {
                MediaItem mediaItem = new MediaItem();
                long albumId = PlayerConstants.TEMP_SONGS_LIST.get(i).getAlbumId();

                mediaItem.setTitle(artistName);
                mediaItem.setAlbumId(albumId);
                mArtistsMediaItemArrayList.add(mediaItem);

                //Add to hashset
                artistSet.add(artistName);
            }
        }
    }
}
