/*
 * Inflates fragment_songs and fills its RecyclerView, as a vertical list, with a SongsListAdapter
 * over PlayerConstants.TEMP_SONGS_LIST. Every change to the search field's text is forwarded to
 * the adapter's filter. The view and the adapter are rebuilt on each onCreateView, so a recreated
 * page reads the library list again.
 */
package com.talrivo.airrel.Songs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.adapter.SongsListAdapter;
import com.talrivo.airrel.utils.PlayerConstants;

/**
 * Lists every song of TEMP_SONGS_LIST, with a title search above it.
 */
public class SongsFragment extends Fragment {
    View rootView;
    EditText searchEditText;

    private RecyclerView recyclerView;
    /**
     * Kept in a field so the text watcher can still reach it after onCreateView returns.
     */
    private SongsListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_songs, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_songs_list);
        // The adapter's row tap indexes TEMP_SONGS_LIST, so it is given that list itself.
        mAdapter = new SongsListAdapter(PlayerConstants.TEMP_SONGS_LIST, getActivity());
        // LinearLayoutManager lays rows out vertically by default.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        searchEditText = (EditText) rootView.findViewById(R.id.edt_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // Left empty because only the new text is needed, and onTextChanged already receives
            // it.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every change, so clearing the field calls filter with the empty
                // string.
                mAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }
}
