/*
 * Binds a list of MediaItem entries, each standing for a folder, to rows of the playlist row
 * layout, and shows only each title. A tap hands the row's title and the number 3 to
 * SongsListActivity.loadAlbumArtistSong. The Activity passed in must therefore be a
 * SongsListActivity, or the cast fails when a row is clicked.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.utils.MediaItem;

import java.util.ArrayList;

/**
 * Shows folders in the playlist row layout. Tapping a row asks the activity to load the songs
 * whose path holds the folder name, passing 3.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {


    Activity mActivity;
    /**
     * Only getTitle is read from these items; it is both the folder name shown and the name passed
     * on.
     */
    ArrayList<MediaItem> mSongsList;

    public FolderAdapter(ArrayList<MediaItem> mSongsList, Activity mActivity) {
        this.mSongsList = mSongsList;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout Inflater inflates each item to be displayed in the Recycler View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title.setText(mSongsList.get(position).getTitle());

        // The listener is replaced on every bind, so a recycled row opens the folder it shows now,
        // not the one it showed before.
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SongsListActivity)mActivity).loadAlbumArtistSong(3,mSongsList.get(position).getTitle());
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, and changes to that list appear only after the
        // adapter is notified.
        return mSongsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public LinearLayout ll_row;

        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_folder_title);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
        }
    }
}
