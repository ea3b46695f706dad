/*
 * Builds the main library screen: it reads every music track from the device media store into a
 * title-sorted catalogue, shows five fragment pages in a ViewPager that the action-bar tabs and
 * the navigation drawer both drive, and draws a mini player bar and an expandable player panel.
 * The player state lives in shared static fields (PlayerConstants.SONGS_LIST, SONG_NUMBER,
 * SONG_PAUSED, TEMP_SONGS_LIST) and in SongService.mp, so every redraw reads the current song from
 * those fields. A local broadcast with action "com.talrivo.airrel.result" triggers a redraw and
 * restarts seek polling, and a Handler runnable copies the player position into the seek bar once
 * a second while the screen is in front. Public helpers open dialogs for album, artist and folder
 * song lists and for playlists, and write playlist rows through AdapterClass.
 */
package com.talrivo.airrel.Songs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.RatingEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.talrivo.airrel.ActivityEqualizer;
import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.adapter.AddToPlaylistAdapter;
import com.talrivo.airrel.Songs.adapter.SongsListDialogAdapter;
import com.talrivo.airrel.Songs.dto.DtoPlayList;
import com.talrivo.airrel.Songs.fragments.AlbumFragment;
import com.talrivo.airrel.Songs.fragments.ArtistFragment;
import com.talrivo.airrel.Songs.fragments.FolderFragment;
import com.talrivo.airrel.Songs.fragments.PlaylistFragment;
import com.talrivo.airrel.Songs.fragments.SongsFragment;
import com.talrivo.airrel.controls.Controls;
import com.talrivo.airrel.database.AdapterClass;
import com.talrivo.airrel.database.DatabaseDetail;
import com.talrivo.airrel.playlist.PlaylistActivity;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.Global;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;
import com.talrivo.airrel.utils.UtilFunctions;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own tab listener and drawer item listener, so tab taps and drawer picks both move
 * the same ViewPager.
 */
public class SongsListActivity extends ActionBarActivity implements ActionBar.TabListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate before the tab loop, which reads its page count and titles.
     */
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    /**
     * controlLinearLayout is the expanded player panel and bottomLinearLayout is the mini bar;
     * tapping the mini bar opens the panel, Back closes it, and checkPlaying shows or hides the
     * mini bar.
     */
    LinearLayout controlLinearLayout, bottomLinearLayout;
    ImageView mCoverImageView, mNextImageView, mPlayImageView;
    TextView mSongTitleTextView;
    // Player layout
    ImageView mPlayerCoverImageView, mPlayerShuffleImageView, mPlayerRepeatImageView, mPlayerPreviousImageView,
            mPlayerPlayImageView, mPlayerNextImageView, mPlayerFavoriteImageView;
    TextView mPlayerSongTitleTextView, mPlayerArtistTextView;
    SeekBar mSongSeekBar;
    /**
     * Runs the seek polling on the main thread; updateSeekBar assigns a new Handler here on every
     * call.
     */
    Handler mHandler = new Handler();
    /**
     * Rebuilt by each updateSeekBar call; onPause, onStop, stopThread and onDestroy remove its
     * pending posts.
     */
    Runnable mSeekRunnable;
    // broadcast
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set when the pager adapter creates page 1; refreshPlayList calls init on it and tolerates it
     * still being null.
     */
    public PlaylistFragment playlistFragment;
    public ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is initialised before the layout is inflated, so a failure during setup can
        // still be reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_songs_list);
        // fetch all songs at once
        getAllMusic();
        // Must follow setContentView, because it looks up views with findViewById, and must come
        // before the click wiring below, which would otherwise dereference null fields.
        assignObjects();
        setListeners();

        // All ten clickable views share one listener that branches on the view id.
        controlLinearLayout.setOnClickListener(onClickListener);
        bottomLinearLayout.setOnClickListener(onClickListener);
        mPlayImageView.setOnClickListener(onClickListener);
        mNextImageView.setOnClickListener(onClickListener);

        mPlayerPlayImageView.setOnClickListener(onClickListener);
        mPlayerNextImageView.setOnClickListener(onClickListener);
        mPlayerPreviousImageView.setOnClickListener(onClickListener);
        mPlayerRepeatImageView.setOnClickListener(onClickListener);
        mPlayerShuffleImageView.setOnClickListener(onClickListener);
        mPlayerFavoriteImageView.setOnClickListener(onClickListener);

        // Create the adapter that will return a fragment for each of the primary sections
        // of the app.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        // Specify that the Home/Up button should not be enabled, since there is no hierarchical
        // parent.
        actionBar.setHomeButtonEnabled(false);

        // Specify that we will be displaying tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is attached before the tab loop, which asks it for the page count and the
        // titles.
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Pairs with onTabSelected: a swipe selects the matching tab, and a tab tap moves the
        // pager, so the two stay in step.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between different app sections or Tab selected,
                // select the corresponding tab.
                actionBar.setSelectedNavigationItem(position);

            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            // Each tab gets its own inflated text view; it is inflated without a parent because
            // the action bar attaches it.
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_textview, null);
            TextView t = (TextView) tabView.findViewById(R.id.txt_tab_text);
            t.setText(mAppSectionsPagerAdapter.getPageTitle(i));

            // Create a tab with text corresponding to the page title defined by
            // the adapter.
            // Also specify this Activity object, which implements the TabListener interface, as the
            // listener for when this tab is selected.
            actionBar.addTab(actionBar.newTab().setCustomView(tabView).setTabListener(this));
        }
        // Colours the stacked tab row and the split action bar from the app colour resources.
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        actionBar.setSplitBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        // custom action-bar
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_action_bar, null);
        // The custom view spans the full width, and DISPLAY_SHOW_CUSTOM alone shows it in place of
        // the title and home icon.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(view);
        // The image in the custom bar opens the drawer from the start edge, taking the place of
        // the hidden home button.
        ImageView imageView = (ImageView) view.findViewById(R.id.img_drawer_toggle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer and syncState aligns its indicator with the drawer's
        // current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Starts seek polling at once; the loop skips progress updates until SongService.mp
        // exists.
        updateSeekBar();

        // broadcast to receive updates
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast redraws from the shared state and starts a fresh polling
                // runnable.
                updateUi();
                updateSeekBar();
            }
        };

        // Draws the first state after getAllMusic has filled SONGS_LIST when no service was
        // running.
        updateUi();
    }

    /**
     * Decides the mini bar's visibility from whether SongService is running, looked up by its
     * class name, not from SONGS_LIST.
     */
    public void checkPlaying() {
        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), SongsListActivity.this);
        if (!isServiceRunning) {
            bottomLinearLayout.setVisibility(View.GONE);
        } else {
            bottomLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        // Registration here mirrors the unregister in onStop; the filter action must equal the
        // action string the sender uses, or no update is delivered.
        super.onStart();
        // register broadcast
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("com.talrivo.airrel.result"));
    }

    @Override
    protected void onStop() {
        //unregister your receiver
        mHandler.removeCallbacks(mSeekRunnable);
        // Clearing the flag stops a run that is already executing from posting itself again, which
        // removeCallbacks alone cannot do.
        runnable = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Broadcasts sent while the activity was stopped were missed, so the screen, the playlist
        // page and the polling are brought up to date here.
        super.onRestart();
        updateUi();
        refreshPlayList();
        updateSeekBar();
    }

    /**
     * Seek polling stops on pause. onRestart starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending post; the flag below also keeps a run in progress from re-posting.
        mHandler.removeCallbacks(mSeekRunnable);
        runnable = false;
    }

    /**
     * Queries all columns of external audio rows marked as music and rebuilds TEMP_SONGS_LIST from
     * them, sorted by title. The list is cleared only when the query returns at least one row, so
     * a null or empty result keeps the previous catalogue. SONGS_LIST is replaced with a copy only
     * while SongService is not running, so an active queue and its SONG_NUMBER are left untouched.
     */
    public void getAllMusic() {
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor songCursor = getContentResolver().query(
                songUri, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        if (songCursor != null && songCursor.moveToFirst()) {
            PlayerConstants.TEMP_SONGS_LIST.clear();


            do {
                MediaItem songData = new MediaItem();
                // Column indexes are looked up again on every row; a column the provider lacks
                // gives -1 and the read fails.
                String currentTitle = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String currentArtist = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String currentAlbum = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long currentDuration = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String currentPath = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long currentAlbumId = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String currentComposer = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

                // filling the media item
                songData.setTitle(currentTitle);
                songData.setAlbum(currentAlbum);
                songData.setArtist(currentArtist);
                songData.setDuration(currentDuration);
                songData.setPath(currentPath);
                songData.setAlbumId(currentAlbumId);
                songData.setComposer(currentComposer);

                PlayerConstants.TEMP_SONGS_LIST.add(songData);

            } while (songCursor.moveToNext());
        }
        if (songCursor != null) {
            songCursor.close();
        }
        // TEMP_SONGS_LIST is the full catalogue that loadAlbumArtistSong scans; it is sorted even
        // when it was not rebuilt.
        Collections.sort(PlayerConstants.TEMP_SONGS_LIST, new TitleComparator());

        boolean isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), SongsListActivity.this);
        if (!isServiceRunning) {
            // A new list object is assigned, so any code still holding the old queue list keeps
            // its old contents.
            PlayerConstants.SONGS_LIST = new ArrayList<>();
            PlayerConstants.SONGS_LIST.addAll(PlayerConstants.TEMP_SONGS_LIST);
            Collections.sort(PlayerConstants.SONGS_LIST, new TitleComparator());
        }
    }

    /**
     * Binds the mini bar (desktop ids) and the expanded panel (player ids); findViewById returns
     * null for ids missing from the layout, and the later setup calls would then fail.
     */
    private void assignObjects() {
        // player controls
        controlLinearLayout = (LinearLayout) findViewById(R.id.ll_player_controls);
        bottomLinearLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // desktop layout
        mCoverImageView = (ImageView) findViewById(R.id.img_desktop_song_cover);
        mNextImageView = (ImageView) findViewById(R.id.img_desktop_song_next);
        mPlayImageView = (ImageView) findViewById(R.id.img_desktop_song_play);
        mSongTitleTextView = (TextView) findViewById(R.id.txt_desktop_song_title);

        // Player layout
        mPlayerCoverImageView = (ImageView) findViewById(R.id.img_player_song_cover);
        mPlayerShuffleImageView = (ImageView) findViewById(R.id.img_player_shuffle);
        mPlayerRepeatImageView = (ImageView) findViewById(R.id.img_player_repeat);
        mPlayerPreviousImageView = (ImageView) findViewById(R.id.img_player_song_previous);
        mPlayerPlayImageView = (ImageView) findViewById(R.id.img_player_song_play);
        mPlayerNextImageView = (ImageView) findViewById(R.id.img_player_song_next);
        mPlayerFavoriteImageView = (ImageView) findViewById(R.id.img_player_favorite);
        mPlayerSongTitleTextView = (TextView) findViewById(R.id.txt_player_song_title);
        mPlayerArtistTextView = (TextView) findViewById(R.id.txt_player_song_artist);
        mSongSeekBar = (SeekBar) findViewById(R.id.seek_song);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_bottom:
                    // Opening the panel is logged to Answers as a custom event; onBackPressed
                    // hides the panel again.
                    Answers.getInstance().logCustom(new CustomEvent("Player Control"));
                    controlLinearLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.img_desktop_song_play:
                    // Each transport action redraws afterwards, so the title, the cover and the
                    // play icon follow whatever SONG_NUMBER and SONG_PAUSED hold after the control
                    // call.
                    playPause();
                    updateUi();
                    break;
                case R.id.img_desktop_song_next:
                    Controls.nextControl(getApplicationContext());
                    updateUi();
                    break;
                case R.id.img_player_song_play:
                    playPause();
                    updateUi();
                    break;
                case R.id.img_player_song_next:
                    Controls.nextControl(getApplicationContext());
                    updateUi();
                    break;
                case R.id.img_player_song_previous:
                    Controls.previousControl(getApplicationContext());
                    updateUi();
                    break;
                case R.id.img_player_shuffle:
                    // Shuffle, repeat and favourite do not redraw; shuffle and repeat set their
                    // own icons, and favourite changes only the database.
                    shuffle();
                    break;
                case R.id.img_player_repeat:
                    repeat();
                    break;
                case R.id.img_player_favorite:
                    saveFavorite();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Flips playback according to SONG_PAUSED, then flips the flag itself. Pausing stops seek
     * polling through stopThread; playing starts a new polling runnable. Both icons are set here
     * directly, and updateUi sets them again from the flag.
     */
    private void playPause() {
        if (!PlayerConstants.SONG_PAUSED) {
            Controls.pauseControl(getApplicationContext());
            PlayerConstants.SONG_PAUSED = true;
            stopThread();
            mPlayImageView.setImageResource(R.mipmap.st_play_n);
            mPlayerPlayImageView.setImageResource(R.mipmap.desktop_lyric_play_p);
        } else {
            Controls.playControl(getApplicationContext());
            PlayerConstants.SONG_PAUSED = false;
            updateSeekBar();
            mPlayImageView.setImageResource(R.mipmap.st_pause_n);
            mPlayerPlayImageView.setImageResource(R.mipmap.desktop_lyric_pause_p);
        }
    }

    /**
     * The shuffle state is stored as the string "0" or "1". Turning shuffle on reorders SONGS_LIST
     * in place. Turning it off sorts the queue back by title, and songs added to the queue stay in
     * it. Either way SONG_NUMBER then points at the playing song in its new place.
     */
    public void shuffle() {
        // The playing item is captured before the reorder so it can be found again. Example: queue
        // [A, B, C] with SONG_NUMBER 1 (B) shuffled to [C, A, B] gives indexOf 2; if the item
        // occurs twice, the first match wins.
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        // The preference holds "0" or "1"; any other value takes the else branch and turns shuffle
        // off.
        if (Global.getSharedPreferences(this, Global.SHUFFLE).equals("0")) {
            mPlayerShuffleImageView.setImageResource(R.mipmap.random_play_on);
            Global.setSharedPreferences(this, Global.SHUFFLE, "1");
            Collections.shuffle(PlayerConstants.SONGS_LIST);
        } else {
            mPlayerShuffleImageView.setImageResource(R.mipmap.random_play);
            Global.setSharedPreferences(this, Global.SHUFFLE, "0");
            Collections.sort(PlayerConstants.SONGS_LIST, new TitleComparator());
        }
        PlayerConstants.SONG_NUMBER = PlayerConstants.SONGS_LIST.indexOf(song);
    }

    /**
     * Toggles the stored repeat flag and sets looping on SongService.mp directly, so the player
     * must exist when this runs. The icon is set here and updateUi sets it again from the
     * preference.
     */
    public void repeat() {
        if (Global.getSharedPreferences(this, Global.REPEAT).equals("0")) {
            mPlayerRepeatImageView.setImageResource(R.mipmap.tool_repeat_all_single);
            Global.setSharedPreferences(this, Global.REPEAT, "1");
            SongService.mp.setLooping(true);
        } else {
            mPlayerRepeatImageView.setImageResource(R.mipmap.tool_repeat_all_d);
            Global.setSharedPreferences(this, Global.REPEAT, "0");
            SongService.mp.setLooping(false);
        }
    }

    /**
     * Redraws both the mini bar and the expanded player from the song at SONG_NUMBER in
     * SONGS_LIST. That index must be valid whenever this runs with a non-empty queue, including
     * from the broadcast receiver and onRestart. An empty queue only hides the mini bar.
     */
    public void updateUi() {
        checkPlaying();
        if (PlayerConstants.SONGS_LIST.isEmpty()) {
            return;
        }
        // Each field reads the item at SONG_NUMBER again, so an index outside the queue throws
        // here.
        mPlayerSongTitleTextView.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle());
        mSongTitleTextView.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle());
        mSongTitleTextView.setSelected(true);
        mPlayerArtistTextView.setText(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getArtist());

        // Cover art is looked up by album id; when none is found, both covers fall back to the
        // default image so a previous song's art does not remain.
        Bitmap bitmap = UtilFunctions.getAlbumart(getApplicationContext(), PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getAlbumId());
        if (bitmap != null) {
            mCoverImageView.setImageBitmap(bitmap);
            mPlayerCoverImageView.setImageBitmap(bitmap);
        } else {
            mPlayerCoverImageView.setImageResource(R.mipmap.music_default_custom);
            mCoverImageView.setImageResource(R.mipmap.music_default_custom);
        }

        Log.d("Duration -- ", "" + PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getDuration());
        // Duration and player position are both in milliseconds, so they share one scale: a 210000
        // ms track gives max 210000, and a position of 105000 puts the thumb halfway. The long is
        // cast to int.
        mSongSeekBar.setMax((int) PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getDuration());

        // A new listener replaces the old one on each redraw. Only releasing the thumb seeks the
        // player, so dragging does not seek until the touch ends, and polling then moves the bar
        // from the player position.
        mSongSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SongService.mp.seekTo(seekBar.getProgress());
            }
        });

        // Icons are chosen from SONG_PAUSED, so they match the flag that playPause and other code
        // last set.
        if (PlayerConstants.SONG_PAUSED) {
            mPlayImageView.setImageResource(R.mipmap.st_play_n);
            mPlayerPlayImageView.setImageResource(R.mipmap.desktop_lyric_play_p);
        } else {
            mPlayImageView.setImageResource(R.mipmap.st_pause_n);
            mPlayerPlayImageView.setImageResource(R.mipmap.desktop_lyric_pause_p);
        }

        // This reads the intent that started the activity. FROM_NOTIFICATION expands the player
        // panel once, so the extra is dropped here.
        if (getIntent().getStringExtra("FROM_NOTIFICATION") != null) {
            controlLinearLayout.setVisibility(View.VISIBLE);
            getIntent().removeExtra("FROM_NOTIFICATION");
            Answers.getInstance().logCustom(new CustomEvent("Player Control Notification"));
        }
        // Shuffle and repeat icons are taken from the stored preferences so they survive restarts
        // of the screen.
        if (Global.getSharedPreferences(this, Global.SHUFFLE).equals("1")) {
            mPlayerShuffleImageView.setImageResource(R.mipmap.random_play_on);
        } else {
            mPlayerShuffleImageView.setImageResource(R.mipmap.random_play);
        }
        if (Global.getSharedPreferences(this, Global.REPEAT).equals("1")) {
            mPlayerRepeatImageView.setImageResource(R.mipmap.tool_repeat_all_single);
        } else {
            mPlayerRepeatImageView.setImageResource(R.mipmap.tool_repeat_all_d);
        }
    }

    /**
     * Keeps the polling loop alive: updateSeekBar sets it to true, and onPause and onStop set it
     * to false.
     */
    boolean runnable = false;

    /**
     * Starts a fresh polling loop: the first run is posted with no delay, and each run posts
     * itself again 1000 ms later while the flag stays true.
     */
    private void updateSeekBar() {
        mHandler = new Handler();
        mSeekRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the progress update while no player exists but keeps scheduling, so
                // progress begins once playback starts.
                if (SongService.mp != null) {
                    int mCurrentPosition = SongService.mp.getCurrentPosition();
                    mSongSeekBar.setProgress(mCurrentPosition);
                    Log.d("Seek Position -- ", "" + mCurrentPosition);
                }
                if (runnable) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        runnable = true;
        mHandler.postDelayed(mSeekRunnable, 0);
    }

    /**
     * Removes only the pending posts of the current runnable from the current handler; the flag is
     * left unchanged.
     */
    private void stopThread() {
        mHandler.removeCallbacks(mSeekRunnable);
    }

    /**
     * Back first closes the expanded player panel, then the drawer, and only then falls through to
     * the default behaviour of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (controlLinearLayout.getVisibility() == View.VISIBLE) {
            controlLinearLayout.setVisibility(View.GONE);
        } else {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }

        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer positions must match getItem: songs 0, playlists 1, artists 2, albums 3, folders
        // 4; the albums and artists branches are listed in a different order.
        if (id == R.id.nav_songs) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.nav_play_lists) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.nav_albums) {
            mViewPager.setCurrentItem(3);
        } else if (id == R.id.nav_artists) {
            mViewPager.setCurrentItem(2);
        } else if (id == R.id.nav_folders) {
            mViewPager.setCurrentItem(4);
        } else if (id == R.id.nav_equalizer) {
            // The equalizer screen opens only after playback has created SongService.mp; otherwise
            // a toast asks the user to play songs first.
            if (SongService.mp == null) {
                Toast.makeText(getApplicationContext(), "Play songs to utilize this Feature", Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(getApplication(), ActivityEqualizer.class));
            }
        } else if (id == R.id.nav_rate) {
            String appPackageName = getPackageName();
            try {
                // Tries the store app's market scheme first and falls back to the web store page
                // when no activity handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            Answers.getInstance().logRating(new RatingEvent());
        } else if (id == R.id.nav_share) {
            // A plain ACTION_SEND with text, so the system decides which app receives it.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out cool app at: https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            Answers.getInstance().logShare(new ShareEvent());
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every item, including those that only show a toast.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending seek posts so the runnable does not run against this activity after it
        // is destroyed.
        stopThread();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    private void setListeners() {

    }

    /**
     * Five fixed pages; the tab titles and the drawer mapping both rely on this order.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    fragment = new SongsFragment();
                    break;
                case 1:
                    // A fragment that the fragment manager restores skips getItem; it sets the
                    // field itself when it creates its view.
                    playlistFragment = new PlaylistFragment();
                    fragment = playlistFragment;
                    break;
                case 2:
                    fragment = new ArtistFragment();
                    break;
                case 3:
                    fragment = new AlbumFragment();
                    break;
                case 4:
                    fragment = new FolderFragment();
                    break;
                default:
                    fragment = new SongsFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixes the number of tabs created in onCreate and the number of pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = "";
            switch (position) {
                case 0:
                    title = "Songs";
                    break;
                case 1:
                    title = "Playlists";
                    break;
                case 2:
                    title = "Artists";
                    break;
                case 3:
                    title = "Albums";
                    break;
                case 4:
                    title = "Folders";
                    break;
            }
            return title;
        }
    }

    /**
     * Orders by String.compareTo, which is case-sensitive: "Zebra" sorts before "apple". Titles
     * must be non-null or the sort throws.
     */
    public class TitleComparator implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }
    }


    /**
     * Loads all the album, artist or folder songs into the dialog
     *
     * @param type         1 loads album songs, 2 artist songs, 3 songs whose path matches
     * @param compareValue album, artist or path part whose songs to load
     */
    public void loadAlbumArtistSong(int type, String compareValue) {
        // Matching is by substring, not equality: album "Rock" also matches "Rock Anthem" and
        // "Hard Rock". It scans the whole catalogue in TEMP_SONGS_LIST, not the play queue, and a
        // song with a null album, artist or path makes contains throw.
        ArrayList<MediaItem> mMediaData = new ArrayList<>();
        String tempCompare;
        int length = PlayerConstants.TEMP_SONGS_LIST.size();
        for (int i = 0; i < length; i++) {
            tempCompare = "";
            if (type == 1) {
                tempCompare = PlayerConstants.TEMP_SONGS_LIST.get(i).getAlbum();
            } else if (type == 2) {
                tempCompare = PlayerConstants.TEMP_SONGS_LIST.get(i).getArtist();
            } else if (type == 3) {
                tempCompare = PlayerConstants.TEMP_SONGS_LIST.get(i).getPath();
            }
            if (tempCompare.contains(compareValue)) {
                mMediaData.add(PlayerConstants.TEMP_SONGS_LIST.get(i));
            }
        }
        // The dialog title is the search value itself.
        showSongDialog(mMediaData, compareValue);
    }

    /**
     * Load Songs Dialog
     *
     * @param mMediaData Album or artist songs data
     * @param title      Album or artist
     */
    public void showSongDialog(ArrayList<MediaItem> mMediaData, String title) {
        // A new dialog is built on every call; the window is sized to full screen after the
        // content is set and before it is shown.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_songs_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_songs_list);
        TextView titleTextView = (TextView) view.findViewById(R.id.txt_dialog_title);
        titleTextView.setText(title);
        SongsListDialogAdapter mAdapter = new SongsListDialogAdapter(mMediaData, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shows a dialog to create playlist
     *
     * @param songId    selected song path to add to the playlist
     * @param createNew checks if create new playlist or add to existing playlist
     */
    public void showCreatePlaylistDialog(final String songId, final boolean createNew) {
        // A new dialog is built on every call. Any non-empty name is accepted, including spaces
        // only.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_create_playlist, null);
        final EditText edtName = (EditText) view.findViewById(R.id.edt_playlist_name);
        TextView cancelTextView = (TextView) view.findViewById(R.id.txt_cancel);
        TextView createPlaylist = (TextView) view.findViewById(R.id.txt_create_playlist);
        createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtName.getText().toString().length() > 0) {
                    // After saving, the playlist page is refreshed and the dialog dismissed; only
                    // createNew then opens PlaylistActivity for the new name.
                    saveToPlaylist(edtName.getText().toString(), songId);
                    refreshPlayList();
                    dialog.dismiss();
                    if (createNew) {
                        startActivity(new Intent(getApplicationContext(), PlaylistActivity.class).putExtra("PLAYLIST_NAME", edtName.getText().toString()));
                    }
                } else {
                    Toast.makeText(SongsListActivity.this, "Playlist cannot be empty!", Toast.LENGTH_LONG).show();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows the saved playlists so the selected song can be added to one
     * @param songId selected song path
     */
    public void showPlaylist(final String songId) {
        // Lists every saved playlist name so the song can be added to one, with a button that
        // switches to the create dialog, passing createNew as false so the playlist screen is not
        // opened.
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_add_to_playlist, null);
        TextView cancelTextView = (TextView) view.findViewById(R.id.txt_cancel);
        TextView createPlaylist = (TextView) view.findViewById(R.id.txt_create_playlist);
        createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showCreatePlaylistDialog(songId, false);
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        AdapterClass adapterClass = new AdapterClass(this, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
        // Returns one row per playlist name among rows of type 1; the second column is only
        // logged.
        Cursor mCursor = adapterClass.fetchJoins("Select play_list_name, group_concat(song_oid,'#pav@pya') from " + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 group by play_list_name");
        mCursor.moveToFirst();
        DtoPlayList dtoPlayList;
        ArrayList<DtoPlayList> playlistArray = new ArrayList<>();
        // Each entry carries the same song path, so the adapter can add that song to whichever
        // playlist is chosen.
        for (int k = 0, len = mCursor.getCount(); k < len; k++) {
            Log.d("Playlist Details", mCursor.getString(0));
            Log.d("Playlist Songs", mCursor.getString(1));
            dtoPlayList = new DtoPlayList();
            dtoPlayList.setName(mCursor.getString(0));
            dtoPlayList.setSongPath(songId);
            playlistArray.add(dtoPlayList);
            mCursor.moveToNext();
        }
        mCursor.close();
        adapterClass.close();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_songs_list);
        AddToPlaylistAdapter mAdapter = new AddToPlaylistAdapter(playlistArray, this, dialog);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Any dismissal, including cancel, refreshes the playlist page so counts reflect songs
        // just added.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                refreshPlayList();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * To save songs to selected playlist
     * @param name playlist name
     * @param songPath song path
     */
    public void saveToPlaylist(String name, String songPath) {
        AdapterClass adapterClass = new AdapterClass(this, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
        Cursor cursor = adapterClass.fetchJoins("Select * from " + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and play_list_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)) + " and song_oid=" + DatabaseUtils.sqlEscapeString(String.valueOf(songPath)));
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            adapterClass.insertquery(DatabaseDetail.getColumns_TABLE_PLAYLIST(), new String[]{songPath, name, "1", "0"});
        }
        cursor.close();
        adapterClass.close();
    }

    /**
     * To save a song to favorites playlist
     */
    public void saveFavorite() {
        AdapterClass adapterClass = new AdapterClass(this, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
        Cursor cursor = adapterClass.fetchJoins("Select * from " + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and play_list_name='Favorites' and song_oid=" + DatabaseUtils.sqlEscapeString(String.valueOf(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath())));
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            adapterClass.insertquery(DatabaseDetail.getColumns_TABLE_PLAYLIST(), new String[]{PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath(), "Favorites", "1", "0"});
        }
        cursor.close();
        adapterClass.close();
    }

    /**
     * To add the selected song to next of the current song
     * @param mediaItem selected song
     */
    public void menuPlayNext(MediaItem mediaItem) {
        PlayerConstants.SONGS_LIST.add(PlayerConstants.SONG_NUMBER + 1, mediaItem);
    }

    /**
     * Appends the song to the end of the queue unless a song with the same path is already in it.
     * The toast shows in both cases.
     */
    public void menuAddToQueue(String path, MediaItem mediaItem) {
        Toast.makeText(this, "Added to Queue", Toast.LENGTH_LONG).show();
        boolean addToQueue = false;
        for (int i = 0, length = PlayerConstants.SONGS_LIST.size(); i < length; i++) {
            if (PlayerConstants.SONGS_LIST.get(i).getPath().equals(path)) {
                addToQueue = true;
                break;
            }
        }
        if (!addToQueue)
            PlayerConstants.SONGS_LIST.add(mediaItem);
    }

    /**
     * Looks up the songs of the given playlist
     * @param playList playlist name
     */
    public void editPlayList(String playList) {
        AdapterClass adapterClass = new AdapterClass(this, DatabaseDetail.TABLE_PLAYLIST);
        adapterClass.Open();
        Cursor cursor = adapterClass.fetchJoins("Select * from " + DatabaseDetail.TABLE_PLAYLIST + " where type = 1 and play_list_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(playList)));
        cursor.moveToFirst();
        for (int i = 0, length = cursor.getCount(); i < length; i++) {

        }
        adapterClass.close();
    }

    /**
     * Refreshes the PlayList
     */
    public void refreshPlayList() {
        try {
            playlistFragment.init();
        } catch (Exception e) {

        }
    }
}
