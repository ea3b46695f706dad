/*
 * Lists saved playlists and offers two actions per row: the play icon opens PlaylistActivity for
 * that playlist by name, and tapping the row starts playing it. Playing rebuilds the shared
 * PlayerConstants.SONGS_LIST from PlayerConstants.TEMP_SONGS_LIST, keeping only songs whose path
 * is in the playlist, resets the song index to 0 and unpauses. It then starts SongService if it is
 * not running, or else signals the running one through SONG_CHANGE_HANDLER. TEMP_SONGS_LIST must
 * already hold the full library for the filtering to find anything.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.dto.DtoPlayList;
import com.talrivo.airrel.playlist.PlaylistActivity;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.PlayerConstants;
import com.talrivo.airrel.utils.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.MyViewHolder> {


    Activity mActivity;
    ArrayList<DtoPlayList> mSongsList;

    @Override
    public long getItemId(int position) {
        // Ids are positions, not playlist identities.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so holders are not recycled between rows.
        return position;
    }
    public PlaylistAdapter(ArrayList<DtoPlayList> mSongsList, Activity mActivity) {
        this.mSongsList = mSongsList;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout Inflater inflates each item to be displayed in the Recycler View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /*
    * Override onBindViewHolder which deals with the setting of different data
    * and methods related to clicks on particular items of the Recycler View.
    * */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.title.setText(mSongsList.get(position).getName());

        holder.playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist is passed by name under the "PLAYLIST_NAME" extra, so
                // PlaylistActivity must look it up by that name.
                mActivity.startActivity(new Intent(mActivity, PlaylistActivity.class).putExtra("PLAYLIST_NAME",mSongsList.get(position).getName()));
            }
        });
        
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row, outside the icon, plays the playlist instead of opening it.
                updateSongList(position);
            }
        });
       
    }

    public void playSongs(){
        


    }

    private void updateSongList(int position) {
        PlayerConstants.SONGS_LIST.clear();

        // A playlist stores all its paths in one string joined by this separator; for example
        // "/a.mp3#pav@pya/b.mp3" splits into "/a.mp3" and "/b.mp3".
        String[] songPaths = mSongsList.get(position).getSongPath().split("#pav@pya");

        int count = songPaths.length;

        // The map serves as a set for constant-time path lookups; a repeated path collapses into
        // one entry.
        HashMap<String, String> playlistPaths = new HashMap<>();

        for (int i = 0; i < count; i++){
            playlistPaths.put(songPaths[i], "1");
        }

        // Songs are added in TEMP_SONGS_LIST order, not playlist order, and each library song is
        // added at most once.
        for (int i = 0, len = PlayerConstants.TEMP_SONGS_LIST.size(); i < len; i++){

            if(playlistPaths.get(PlayerConstants.TEMP_SONGS_LIST.get(i).getPath())!=null) {
                PlayerConstants.SONGS_LIST.add(PlayerConstants.TEMP_SONGS_LIST.get(i));
            }
        }
        PlayerConstants.SONG_PAUSED = false;
        // Playback starts from the first matching song; if nothing matched, SONGS_LIST stays
        // empty.
        PlayerConstants.SONG_NUMBER = 0;

        // Shared state above is written before the service is started or signalled.
        boolean isServiceRunning= UtilFunctions.isServiceRunning(SongService.class.getName(),mActivity);
        if (!isServiceRunning) {
            Intent i = new Intent(mActivity, SongService.class);
            mActivity.startService(i);
        } else {
            // If service is already running and if user select different song
            // Then send message to handler and handle further process
            PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
        }
        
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
        public ImageView playImageView;

        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_folder_title);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            playImageView = (ImageView) view.findViewById(R.id.img_folder_cover);
            // The icon is forced visible in every row because this adapter uses it as the
            // open-playlist button.
            playImageView.setVisibility(View.VISIBLE);
        }
    }
}
