/*
 * Turns media-button presses and the app's own notification actions into calls on Controls. A
 * headset hook or play/pause key toggles playback based on PlayerConstants.SONG_PAUSED, and the
 * previous and next keys map directly. The custom play, pause, next and previous actions do the
 * same, and the delete action stops SongService and reopens the song list. Intents with any other
 * action are ignored.
 */
package com.talrivo.airrel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.controls.Controls;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.PlayerConstants;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

                // A key press arrives as a down event and an up event; acting only on the down
                // event keeps one press to one action.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                // Key codes not listed fall through the switch and do nothing.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // SONG_PAUSED is the shared playback flag, so the same key pauses while
                        // playing and resumes while paused.
                        if (!PlayerConstants.SONG_PAUSED)
                            Controls.pauseControl(context);
                        else
                            Controls.playControl(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        Controls.previousControl(context);
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        Controls.nextControl(context);
                        break;
                }
        } else if (intent.getAction().equals("com.talrivo.airrel.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.talrivo.airrel.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.talrivo.airrel.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.talrivo.airrel.delete")) {
            // The delete action stops the playback service, then brings up SongsListActivity. NEW_TASK
            // is required because a receiver's context is not an activity.
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);

            Intent in = new Intent(context, SongsListActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } else if (intent.getAction().equals("com.talrivo.airrel.previous")) {
            Controls.previousControl(context);
        }
    }

    /**
     * Returns the receiver's fully qualified class name.
     */
    public String ComponentName() {
        return getClass().getName();
    }
}
