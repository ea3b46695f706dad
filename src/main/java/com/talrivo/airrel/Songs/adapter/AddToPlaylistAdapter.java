/*
 * Shows each playlist's name in a list inside a dialog and, when a row is tapped, hands that
 * playlist's name and its stored song path string to SongsListActivity.saveToPlaylist, then closes
 * the dialog. The activity passed in must be a SongsListActivity, because the click handler casts
 * to it. The playlist list is kept by reference, so the caller's changes appear once the adapter
 * is notified.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.Songs.dto.DtoPlayList;

import java.util.ArrayList;

public class AddToPlaylistAdapter extends RecyclerView.Adapter<AddToPlaylistAdapter.MyViewHolder> {


    Activity mActivity;
    Dialog mDialog;

    ArrayList<DtoPlayList> mSongsList;

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row slot, not the playlist, when the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position and never for a different row.
        return position;
    }
    /**
     * The dialog is kept so a row click can dismiss it after saving.
     */
    public AddToPlaylistAdapter(ArrayList<DtoPlayList> mSongsList, Activity mActivity, Dialog mDialog) {
        this.mSongsList = mSongsList;
        this.mActivity = mActivity;
        this.mDialog = mDialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout Inflater inflates each item to be displayed in the Recycler View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_play_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /*
    * Override onBindViewHolder which deals with the setting of different data
    * and methods related to clicks on particular items of the Recycler View.
    * */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Only the playlist name is shown; the song path string is used only on click.
        holder.title.setText(mSongsList.get(position).getName());

        // The listener captures the position given at bind time and reads the list at click time,
        // so the list must not shrink between binding and clicking.
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SongsListActivity)mActivity).saveToPlaylist(mSongsList.get(position).getName(),mSongsList.get(position).getSongPath());
                // Dismissed after the save call, so the picker closes once a playlist has been
                // chosen.
                mDialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mSongsList.size();
    }

    /*
* ViewHolder class extends RecyclerView.ViewHolder
* */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public LinearLayout ll_row;

        public MyViewHolder(View view) {
            super(view);

            // Views are looked up once per holder and reused on every bind.
            title = (TextView) view.findViewById(R.id.txt_folder_title);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
        }
    }
}
