/*
 * Shows albums in a two-column grid built from PlayerConstants.TEMP_SONGS_LIST. onCreateView calls
 * getAllAlbums first, because that call assigns the list the AlbumAdapter receives. The grid is
 * set up only after the list exists.
 */
package com.talrivo.airrel.Songs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.adapter.AlbumAdapter;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import java.util.ArrayList;
import java.util.HashSet;

public class AlbumFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    private ArrayList<MediaItem> mAlbumsMediaItemArrayList;
    private AlbumAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);

        getAllAlbums();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_songs_list);
        mAdapter = new AlbumAdapter(mAlbumsMediaItemArrayList, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Collapses songs to one item per distinct album name, kept in order of first appearance. The
     * first song seen supplies the album id: songs A(id 5), B(id 7), A(id 9) give A with id 5 and
     * B with id 7. Songs with a null album name all merge into one item.
     */
    public void getAllAlbums() {
        // A new list is made on each call, so an adapter given an earlier list does not see the
        // new one.
        mAlbumsMediaItemArrayList = new ArrayList<>();
        HashSet<String> albumsSet = new HashSet<>();

        int size = PlayerConstants.TEMP_SONGS_LIST.size();

        for (int i = 0; i < size; i++) {
            String albumName = PlayerConstants.TEMP_SONGS_LIST.get(i).getAlbum();

            if (!albumsSet.contains(albumName)) {
                MediaItem mediaItem = new MediaItem();
                long albumId = PlayerConstants.TEMP_SONGS_LIST.get(i).getAlbumId();

                mediaItem.setTitle(albumName);
                mediaItem.setAlbumId(albumId);
                mAlbumsMediaItemArrayList.add(mediaItem);

                //Add to hashset
                albumsSet.add(albumName);
            }
        }
    }
}
