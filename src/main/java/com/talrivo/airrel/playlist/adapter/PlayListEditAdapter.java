/*
 * Binds a list of songs to checkable rows and applies the checked ones to a named playlist.
 * Checking a row sets the selected flag on the shared MediaItem, so the selection lives in the
 * song objects rather than in the views. deleteFromPlaylist and addToPlaylist scan those flags and
 * issue one SQL statement per selected song through AdapterClass. They then ask the owning
 * PlaylistActivity to reload, so the activity passed in must be a PlaylistActivity.
 */
package com.talrivo.airrel.playlist.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.database.AdapterClass;
import com.talrivo.airrel.database.DatabaseDetail;
import com.talrivo.airrel.playlist.PlaylistActivity;
import com.talrivo.airrel.utils.MediaItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PlayListEditAdapter extends RecyclerView.Adapter<PlayListEditAdapter.MyViewHolder> {

    ArrayList<MediaItem> mSongsList;
    Activity mActivity;
    String playListName;
    /**
     * When false, the checkboxes are hidden and the rows only list songs.
     */
    boolean visible = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView artist;
        public LinearLayout ll_row;
        public CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            title   =   (TextView) view.findViewById(R.id.txt_song_title);
            artist  =   (TextView) view.findViewById(R.id.txt_song_artist);
            ll_row  =   (LinearLayout) view.findViewById(R.id.ll_row);
            checkBox    =   (CheckBox) view.findViewById(R.id.chk_selected);
        }
    }

    public PlayListEditAdapter(ArrayList<MediaItem> songsList, Activity activity, String playList, boolean visible) {
        mSongsList  =   songsList;
        mActivity   =   activity;
        playListName    =   playList;
        this.visible    =   visible;
        // each mode starts with nothing checked
        for (MediaItem song : songsList) {
            song.setSelected(false);
        }

        // Sets up the shared image loader with its default configuration each time an adapter is
        // built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_list_edit, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(mSongsList.get(position).getTitle());
        holder.artist.setText(mSongsList.get(position).getArtist());

        // Tapping anywhere on the row toggles the checkbox, which in turn fires the listener
        // below.
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });

        // The listener captures this position and writes the checked state straight into the song
        // object, which the add and delete methods read later.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSongsList.get(position).setSelected(isChecked);
            }
        });

        if(visible)
            holder.checkBox.setVisibility(View.VISIBLE);
        else
            holder.checkBox.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mSongsList.size();
    }

    /**
     * Removes every selected song from this playlist; a selected song that is not in the playlist
     * matches no row and changes nothing.
     */
    public void deleteFromPlaylist() {

        AdapterClass adapterClass	=   new AdapterClass(mActivity, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();

        int count   =   mSongsList.size();
        for(int i=0; i<count; i++) {
            if(mSongsList.get(i).isSelected()) {

                // quotes are doubled so names and paths stay inside the SQL literals
                adapterClass.deletequery("type = 1 and play_list_name='"
                        + String.valueOf(playListName).replace("'", "''") + "' and song_oid='"
                        + String.valueOf(mSongsList.get(i).getPath()).replace("'", "''") + "'");
            }
        }
        // Closed before the reload, which opens its own AdapterClass.
        adapterClass.close();

        ((PlaylistActivity)mActivity).getPlaylistSongs(false);
    }

    /**
     * Adds each selected song unless the playlist already holds it, so pressing Add twice on the
     * same song leaves a single row.
     */
    public void addToPlaylist() {

        AdapterClass adapterClass	=   new AdapterClass(mActivity, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();

        int count   =   mSongsList.size();
        for(int i=0; i<count; i++) {
            if(mSongsList.get(i).isSelected()) {
                // quotes are doubled so names and paths stay inside the SQL literals
                String query = "Select * from "
                        + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and play_list_name='"
                        + String.valueOf(playListName).replace("'", "''") + "' and song_oid='"
                        + String.valueOf(mSongsList.get(i).getPath()).replace("'", "''") + "'";

                Cursor cursor = adapterClass.fetchJoins(query);
                cursor.moveToFirst();

                // A count of zero means the lookup found no row for this playlist name and path.
                if(cursor.getCount() == 0) {
                    // Values are matched by position against the column list, so they must stay in
                    // step with getColumns_TABLE_PLAYLIST; the "1" is the type that every query
                    // here filters on.
                    adapterClass.insertquery(DatabaseDetail.getColumns_TABLE_PLAYLIST(),
                            new String[]{mSongsList.get(i).getPath(), playListName, "1", "0"});
                }
                cursor.close();
            }
        }
        adapterClass.close();

        ((PlaylistActivity)mActivity).getPlaylistSongs(false);
    }
}
