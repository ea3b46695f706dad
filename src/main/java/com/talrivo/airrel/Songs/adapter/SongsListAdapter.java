/*
 * Shows the song library as rows with title, artist and cover art, starts playback when a row is
 * tapped, and offers play next, add to queue, delete and add to playlist from a popup menu. A row
 * tap copies PlayerConstants.TEMP_SONGS_LIST into SONGS_LIST, sets the index to the row's position
 * and then starts SongService or signals it through SONG_CHANGE_HANDLER. Search works through
 * filter, which rebuilds the shown list in place from a snapshot taken at construction; delete
 * removes the song from both lists. Menu actions other than delete are passed to the
 * SongsListActivity the adapter was built with.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;
import com.talrivo.airrel.utils.UtilFunctions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.MyViewHolder> {


    Activity mActivity;

     /**
      * The displayed list is the caller's own object; filter clears and refills it, so the caller
      * sees the filtered contents too.
      */
     ArrayList<MediaItem> mSongsList;
     ArrayList<MediaItem> mSongsListOriginal;

    public SongsListAdapter(ArrayList<MediaItem> mSongsList, Activity mActivity) {


        this.mSongsList = mSongsList;
        this.mActivity = mActivity;
        // A snapshot of the list at construction. filter() rebuilds the displayed list from it, so
        // songs added later never show up in filter results; a deleted song leaves it too.
        mSongsListOriginal = new ArrayList<>();
        mSongsListOriginal.addAll(mSongsList);
        Log.d("Loaded again","" + mSongsListOriginal.size());
        // The shared image loader singleton is initialised with default settings each time an
        // adapter is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout Inflater inflates each item to be displayed in the Recycler View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Position ids shift after a delete or filter, as does everything keyed by position here.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // One view type per position keeps holders from being reused across rows.
        return position;
    }


    /*
    * Override onBindViewHolder which deals with the setting of different data
    * and methods related to clicks on particular items of the Recycler View.
    * */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(mSongsList.get(position).getTitle());
        holder.artist.setText(mSongsList.get(position).getArtist());

        // Cover art is looked up by album id, so songs from one album share a cover.
        UtilFunctions.setAlbumArt(mSongsList.get(position).getAlbumId(), holder.songCoverImageView);

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The queue is replaced wholesale with the full library on every row tap.
                PlayerConstants.SONGS_LIST.clear();

                PlayerConstants.SONGS_LIST.addAll(PlayerConstants.TEMP_SONGS_LIST);
                PlayerConstants.SONG_PAUSED = false;
                // The row position is used as the index into the copied library, so the row's
                // index in the shown list must match its index in TEMP_SONGS_LIST.
                PlayerConstants.SONG_NUMBER = position;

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
        });

        holder.songMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to this row's more icon, so it opens beside the row that
                // was tapped.
                PopupMenu popup = new PopupMenu(mActivity, holder.songMoreImageView);

                popup.setGravity(Gravity.TOP);

                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_songs);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each action reads the song at the position captured when the row was
                        // bound.
                        switch (item.getItemId()){
                            case R.id.action_play_next:
                                ((SongsListActivity)mActivity).menuPlayNext(mSongsList.get(position));
                                break;
                            case R.id.action_add_to_queue:

                                ((SongsListActivity)mActivity).menuAddToQueue(mSongsList.get(position).getPath(),mSongsList.get(position));
                                break;

                            case R.id.action_delete:
                                deleteSong(mSongsList.get(position).getPath(),mSongsList.get(position).getTitle(),position);
                                break;

                            case R.id.action_add_to_play_list:

                                ((SongsListActivity)mActivity).showPlaylist(mSongsList.get(position).getPath());
                                break;
                        }
                        // Every item returns false, reporting the click as not handled.
                        return false;
                    }
                });

                popup.show();//showing popup menu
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
    public class  MyViewHolder extends RecyclerView.ViewHolder {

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
    /**
     * Asks for confirmation and, on Yes, deletes the file at the path and removes the song from
     * both lists. If the file is not found, nothing happens and no message is shown.
     */
    public void deleteSong(final String path, String title, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Delete Song");
        builder.setMessage("Are you sure you want to delete \"" + title + "\"?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                File file = new File(path);

                if (file.exists()) {
                    // Write access is granted to all users just before the delete is tried.
                    file.setWritable(true, false);
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        // The media scan broadcast is sent whether or not the delete worked, so
                        // the media store rechecks that path either way.
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        if(deleted){
                            Toast.makeText(mActivity, "Song has been Deleted", Toast.LENGTH_LONG).show();
                            // remove(int) returns the removed item, which remove(Object) then
                            // drops from the snapshot, taking out its first equal match.
                            mSongsListOriginal.remove(mSongsList.remove(position));
                            // A full refresh rebinds every row, so the positions captured by click
                            // listeners match the shortened list again.
                            notifyDataSetChanged();
                        }else{
                            // The message begins with the path and ends with whether the file
                            // still exists.
                            Toast.makeText(mActivity,path  + "Couldn't delete please try again " + file.exists(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // No just closes the dialog and leaves the file and lists untouched.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Filters the songs by title
    public void filter(String charText) {
        // The query and each title are lowercased with the default locale, so matching ignores
        // case; for example "Lo" becomes "lo" and matches "Hello World" through "hello world".
        charText = charText.toLowerCase(Locale.getDefault());
        Log.d("Search Char " + mSongsListOriginal.size(),charText + " -- ");
        // The shown list is emptied first, so every result comes from the snapshot and repeated
        // filtering never narrows an already narrowed list.
        mSongsList.clear();
        // An empty query restores the whole snapshot.
        if (charText.length() == 0) {
            mSongsList.addAll(mSongsListOriginal);
        }
        else {
            for (int i=0,len = mSongsListOriginal.size(); i<len; i++) {
                Log.d("Condition","" + mSongsListOriginal.get(i).getTitle().toLowerCase().contains(charText));
                // Matching is a substring test on the title only, so artist names are never
                // searched.
                if (mSongsListOriginal.get(i).getTitle().toLowerCase().contains(charText)) {
                    mSongsList.add(mSongsListOriginal.get(i));
                }
            }
        }
        // The whole list is refreshed since any number of rows may have changed.
        notifyDataSetChanged();
    }

}
