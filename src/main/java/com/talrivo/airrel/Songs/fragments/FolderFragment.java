/*
 * Shows folders in a vertical list derived from the file paths in PlayerConstants.TEMP_SONGS_LIST.
 * onCreateView first calls getAllFolders to build one MediaItem per distinct folder name. It then
 * gives that list to FolderAdapter inside the shared album layout.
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
import com.talrivo.airrel.Songs.adapter.FolderAdapter;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import java.util.ArrayList;
import java.util.HashSet;

public class FolderFragment extends Fragment {
    View rootView;

    private RecyclerView recyclerView;
    private ArrayList<MediaItem> mFoldersMediaItemArrayList;
    private FolderAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);

        getAllFolders();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_songs_list);
        mAdapter = new FolderAdapter(mFoldersMediaItemArrayList, getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * The folder name is the second-to-last "/" segment of each path, so
     * "/storage/emulated/0/Music/Rock/song.mp3" yields "Rock". Items get only a title and no album
     * id.
     */
    public void getAllFolders() {
        mFoldersMediaItemArrayList = new ArrayList<>();
        HashSet<String> folderSet = new HashSet<>();

        int size = PlayerConstants.TEMP_SONGS_LIST.size();

        for (int i = 0; i < size; i++) {
            String filePath = PlayerConstants.TEMP_SONGS_LIST.get(i).getPath();
            // A path with no "/" splits into one element, so index length-2 is -1 and throws
            // ArrayIndexOutOfBoundsException.
            String[] splitPath = filePath.split("/");
            String folderName = splitPath[splitPath.length - 2];
            // Matching is on the bare folder name, so "/a/Rock/x.mp3" and "/b/Rock/y.mp3" merge
            // into a single "Rock" row.
            if (!folderSet.contains(folderName)) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setTitle(folderName);
                mFoldersMediaItemArrayList.add(mediaItem);
                //Add to hashset
                folderSet.add(folderName);
            }
        }
    }
}
