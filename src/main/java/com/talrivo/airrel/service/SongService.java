/*
 * Runs playback for the app. onCreate builds the shared MediaPlayer and routes song completion
 * into Controls.nextControl; onStartCommand installs the two handlers in PlayerConstants and plays
 * the current song. From then on Controls changes SONG_NUMBER or sends play and pause, and the
 * handlers call playSong or start and pause the player. Each change rebuilds the foreground
 * notification and sends a local result broadcast. SONGS_LIST must hold an entry at SONG_NUMBER
 * whenever a song is played or the notification is built.
 */
package com.talrivo.airrel.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talrivo.airrel.R;
import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.controls.Controls;
import com.talrivo.airrel.receiver.NotificationBroadcast;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;

import java.io.IOException;

/**
 * Plays SONGS_LIST from SONG_NUMBER, shows the player notification and tells SongsListActivity
 * of every change.
 */
public class SongService extends Service {

    public static final String NOTIFY_PREVIOUS = "com.talrivo.airrel.previous";
    public static final String NOTIFY_DELETE = "com.talrivo.airrel.delete";
    public static final String NOTIFY_PAUSE = "com.talrivo.airrel.pause";
    public static final String NOTIFY_PLAY = "com.talrivo.airrel.play";
    public static final String NOTIFY_NEXT = "com.talrivo.airrel.next";
    /**
     * Reusing one id makes each startForeground call replace the notification in place.
     */
    private static final int NOTIFICATION_ID = 1111;

    // null whenever the service is not running
    public static MediaPlayer mp;
    AudioFocusHelper audioFocusHelper;
    AudioManager audioManager;
    ComponentName remoteComponentName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion goes through the handler, so the song at the wrapped SONG_NUMBER
                // plays next; with a one-song queue, the same song plays again.
                Controls.nextControl(getApplicationContext());
            }
        });
        audioFocusHelper = new AudioFocusHelper(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
        // This registration is undone in onDestroy with the same component name.
        audioManager.registerMediaButtonEventReceiver(remoteComponentName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handlers are rebuilt on every start command on the current thread's looper, so
        // messages from any sender are handled where the service runs.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                playSong(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
                return true;
            }
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any message whose obj is not PLAY, including one with a null obj, pauses the
                // player.
                if (Controls.PLAY.equals(msg.obj)) {
                    audioFocusHelper.requestFocus();
                    mp.start();
                    PlayerConstants.SONG_PAUSED = false;
                } else {
                    mp.pause();
                    PlayerConstants.SONG_PAUSED = true;
                }
                newNotification();
                sendResult();
                return true;
            }
        });
        // Each start command restarts the current song from its beginning, even if it was already
        // playing.
        playSong(PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER));
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until
        // it is started again.
        return START_NOT_STICKY;
    }

    private void playSong(MediaItem song) {
        try {
            // the repeat setting stays with the player from song to song
            boolean looping = mp.isLooping();
            // reset returns the player to its idle state, which is the only state in which
            // setDataSource is accepted.
            mp.reset();
            mp.setDataSource(song.getPath());
            // prepare blocks until the file is ready to play.
            mp.prepare();
            mp.setLooping(looping);
            audioFocusHelper.requestFocus();
            mp.start();
        } catch (IOException e) {
            // A file that cannot be played is only logged; the steps below still run and mark the
            // song as not paused.
            Log.e("SongService", "Cannot play " + song.getPath(), e);
        }
        PlayerConstants.SONG_PAUSED = false;
        newNotification();
        sendResult();
    }

    private void newNotification() {
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        // The extra marks that the activity was opened from the notification, and
        // FLAG_UPDATE_CURRENT keeps one PendingIntent while refreshing its extras.
        Intent openIntent = new Intent(this, SongsListActivity.class).putExtra("FROM_NOTIFICATION", "true");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setContentIntent(PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.mipmap.desktop_lyric_prev_p, "Previous", broadcast(NOTIFY_PREVIOUS));
        // The middle action follows SONG_PAUSED, so callers set that flag before building. The
        // actions end up in the order Previous, Play or Pause, Next, Close.
        if (PlayerConstants.SONG_PAUSED) {
            builder.addAction(R.mipmap.desktop_lyric_play_p, "Play", broadcast(NOTIFY_PLAY));
        } else {
            builder.addAction(R.mipmap.desktop_lyric_pause_p, "Pause", broadcast(NOTIFY_PAUSE));
        }
        builder.addAction(R.mipmap.desktop_lyric_next_p, "Next", broadcast(NOTIFY_NEXT))
                .addAction(R.mipmap.ic_close, "Close", broadcast(NOTIFY_DELETE));
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent broadcast(String action) {
        // Every PendingIntent here uses request code 0; they stay distinct because their actions
        // differ, and Intent matching compares actions.
        return PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(action), 0);
    }

    private void sendResult() {
        Intent intent = new Intent("com.talrivo.airrel.result");
        // The broadcast carries no extras, so anything listening has to read the new state from
        // PlayerConstants.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // release frees the player's native resources, after which the player cannot be used, so
        // mp is cleared right after.
        mp.release();
        mp = null;
        stopForeground(true);
        audioFocusHelper.abandonFocus();
        audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
        super.onDestroy();
    }
}
