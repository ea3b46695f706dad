/*
 * Shows a list of songs as rows and turns a row tap into playback. Tapping a row copies this
 * adapter's whole list into the shared PlayerConstants.SONGS_LIST and records the tapped index. It
 * then either starts SongService or posts a message to SONG_CHANGE_HANDLER. The overflow icon on
 * each row opens a popup menu whose actions are all handed to the hosting activity. That activity
 * must be a SongsListActivity, or those casts throw ClassCastException.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;
import com.talrivo.airrel.utils.UtilFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SongsListDialogAdapter extends RecyclerView.Adapter<SongsListDialogAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in, so every position used below indexes into the caller's own
     * list.
     */
    ArrayList<MediaItem> mSongsList;
    Activity mActivity;

    public SongsListDialogAdapter(ArrayList<MediaItem> songsList, Activity activity) {
        this.mSongsList = songsList;
        this.mActivity = activity;
        // Configures the library's shared ImageLoader singleton with default settings each time an
        // adapter is constructed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so row 3 has id 3 whatever song sits there after the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is never recycled across positions: 50
        // songs give 50 view types. onCreateViewHolder ignores viewType, so each one inflates the
        // same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(mSongsList.get(position).getTitle());
        holder.artist.setText(mSongsList.get(position).getArtist());
        UtilFunctions.setAlbumArt(mSongsList.get(position).getAlbumId(), holder.songCoverImageView);

        // The listener captures the position from bind time, so it indexes mSongsList as it stood
        // when this row was bound.
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSongList(position);
            }
        });
        holder.songMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the overflow icon that was tapped, and each action
                // reads the song at the captured position.
                PopupMenu popup = new PopupMenu(mActivity, holder.songMoreImageView);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_album);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_play_next:
                                ((SongsListActivity) mActivity).menuPlayNext(mSongsList.get(position));
                                break;
                            case R.id.action_add_to_queue:
                                ((SongsListActivity) mActivity).menuAddToQueue(mSongsList.get(position).getPath(), mSongsList.get(position));
                                break;
                            case R.id.action_add_to_play_list:
                                ((SongsListActivity) mActivity).showPlaylist(mSongsList.get(position).getPath());
                                break;
                        }
                        // Returning false in every case tells PopupMenu the click was not
                        // consumed.
                        return false;
                    }
                });

                popup.show(); //showing popup menu

            }
        });

    }

    @Override
    public int getItemCount() {
        return mSongsList.size();
    }

    /**
     * Replaces the shared queue with this adapter's list before setting SONG_NUMBER, because the
     * index only means something relative to that list: tapping the third row sets SONG_NUMBER to
     * 2 in the freshly copied list.
     */
    private void updateSongList(int position) {
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST.addAll(mSongsList);
        // Clears the paused flag so the chosen song is not left marked as paused.
        PlayerConstants.SONG_PAUSED = false;
        PlayerConstants.SONG_NUMBER = position;

        // The running check picks between two paths: start the service, or notify the running one
        // through its handler.
        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), mActivity);
        if (!isServiceRunning) {
            // In this branch only the service is started and no change message is sent.
            Intent i = new Intent(mActivity, SongService.class);
            mActivity.startService(i);
        } else {
            /**Update current song*/
            PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
        }
    }


    /**
     * Looks up the row's views once at creation so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, artist;
        public LinearLayout ll_row;
        ImageView songCoverImageView, songMoreImageView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_song_title);
            artist = (TextView) view.findViewById(R.id.txt_song_artist);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            songCoverImageView = (ImageView) view.findViewById(R.id.img_song_cover);
            songMoreImageView = (ImageView) view.findViewById(R.id.img_song_more);
        }
    }
}
