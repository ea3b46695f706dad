/*
 * Lists artists as MediaItem rows with a title and cover art, reusing the album row layout, and on
 * a tap asks SongsListActivity to load that artist's songs. The click passes mode 2 and the item's
 * title to loadAlbumArtistSong, the same call AlbumAdapter makes with mode 1. Art is loaded by the
 * item's album id through UtilFunctions.setAlbumArt. The activity given must be a
 * SongsListActivity, since the click handler casts to it.
 */
package com.talrivo.airrel.Songs.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.UtilFunctions;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.MyViewHolder> {


    Activity mActivity;
    ArrayList<MediaItem> mSongsList;

    @Override
    public long getItemId(int position) {
        // Position-based ids change meaning whenever the list is reordered or shrunk.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so no holder is reused for another row.
        return position;
    }
    public ArtistAdapter(ArrayList<MediaItem> mSongsList, Activity mActivity) {
        this.mSongsList = mSongsList;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout Inflater inflates each item to be displayed in the Recycler View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /*
    * Override onBindViewHolder which deals with the setting of different data
    * and methods related to clicks on particular items of the Recycler View.
    * */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The title is both what is shown and what is passed to the activity on click.
        holder.title.setText(mSongsList.get(position).getTitle());
        // The artist row's image is chosen by the item's album id, not by anything
        // artist-specific.
        UtilFunctions.setAlbumArt(mSongsList.get(position).getAlbumId(), holder.songCoverImageView);

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SongsListActivity)mActivity).loadAlbumArtistSong(2,mSongsList.get(position).getTitle());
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
        ImageView songCoverImageView, songMoreImageView;

        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_album_title);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
            songCoverImageView = (ImageView) view.findViewById(R.id.img_album_cover);
            songMoreImageView = (ImageView) view.findViewById(R.id.img_album_more);
        }
    }
}
