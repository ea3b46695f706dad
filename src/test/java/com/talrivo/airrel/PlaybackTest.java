/*
 * Drives the launched app on the Robolectric phone to check playback. The checks cover starting a
 * song, the mini bar, the full player panel, shuffle and repeat, the notification and its actions,
 * media buttons, audio focus, and the move to the next song when one ends. Every test first starts
 * a song with play. It then acts through views, notification PendingIntents or listeners taken
 * from Robolectric shadows. Between steps, Phone.idle and Phone.idleFor run the main looper and
 * deliver the service starts and stops the app asked for, so that SongService reacts. Assertions
 * read the static SongService.mp player and the views of the harness's activity.
 */
package com.talrivo.airrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivo.airrel.Songs.SongsListActivity;
import com.talrivo.airrel.device.Phone;
import com.talrivo.airrel.receiver.NotificationBroadcast;
import com.talrivo.airrel.service.SongService;
import com.talrivo.airrel.utils.MediaItem;
import com.talrivo.airrel.utils.PlayerConstants;
import com.talrivo.airrel.utils.UtilFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playing, the player's controls, the notification, focus and the end of a song. */
public class PlaybackTest extends AppHarness {

    /** Launches the app and plays the song at the given row of the Songs tab. */
    private void play(int position) throws Exception {
        launch();
        // The row comes from tab 0, the Songs tab. With the rows in the order Alpha, Bravo,
        // Charlie, Delta, Echo, which the tests below expect, play(2) starts Charlie.
        click(row(tab(0), position));
    }

    private static int image(View imageView) {
        // Gives the resource id that the view's drawable was created from, so icons can be
        // compared as R.mipmap ids. The view must be an ImageView.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification Robolectric recorded. If none has been posted, get(0)
        // throws IndexOutOfBoundsException, so a song must be playing first.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void tapAction(String title) throws Exception {
        // Sends the PendingIntent of the first action whose title matches. It then idles, so the
        // broadcast and any service start it causes take effect before the caller asserts. An
        // unmatched title fails the test.
        for (Notification.Action action : notification().actions) {
            if (action.title.equals(title)) {
                action.actionIntent.send();
                Phone.idle();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    @Test
    public void tappingASongPlaysItAndShowsTheMiniBarAndNotification() throws Exception {
        play(2);
        assertTrue(SongService.mp.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.ll_bottom).getVisibility());
        assertEquals("Charlie", ((TextView) view(R.id.txt_desktop_song_title)).getText().toString());
        assertEquals("Charlie", notification().extras.getString(Notification.EXTRA_TITLE));
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification().actions) {
            actions.add(action.title.toString());
        }
        // The actions must come in this order. The second one reads Pause while a song plays, and
        // the notification test below taps Play after pausing, so that label follows the player's
        // state.
        assertEquals(Arrays.asList("Previous", "Pause", "Next", "Close"), actions);
    }

    @Test
    public void miniBarAndFullPlayerControlThePlayer() throws Exception {
        play(3);
        // the tap shows the pause at once, before the service answers
        view(R.id.img_desktop_song_play).performClick();
        // The icon is read before Phone.idle runs and again after it, so the service's later
        // answer must leave the icon unchanged.
        assertEquals(R.mipmap.st_play_n, image(view(R.id.img_desktop_song_play)));
        Phone.idle();
        assertFalse(SongService.mp.isPlaying());
        assertEquals(R.mipmap.st_play_n, image(view(R.id.img_desktop_song_play)));
        click(view(R.id.img_desktop_song_next));
        assertEquals("Echo", ((TextView) view(R.id.txt_desktop_song_title)).getText().toString());
        assertTrue(SongService.mp.isPlaying());

        click(view(R.id.ll_bottom));
        assertEquals(View.VISIBLE, view(R.id.ll_player_controls).getVisibility());
        click(view(R.id.img_player_song_previous));
        assertEquals("Delta", ((TextView) view(R.id.txt_player_song_title)).getText().toString());
        click(view(R.id.img_player_song_play));
        assertFalse(SongService.mp.isPlaying());
        assertEquals(R.mipmap.desktop_lyric_play_p, image(view(R.id.img_player_song_play)));
        click(view(R.id.img_player_song_play));
        assertTrue(SongService.mp.isPlaying());

        SeekBar seekBar = view(R.id.seek_song);
        // The bar's maximum is the song's length in ms. After previous from Echo, Delta plays, and
        // its 3000 comes from Phone.durationMs, which Phone.start supplies to ShadowMediaPlayer as
        // media info.
        assertEquals(3000, seekBar.getMax());
        // Two readings one second apart are compared instead of one absolute value, since the
        // starting position depends on earlier steps. 1000 ms of looper time must move the bar by
        // exactly 1000.
        Phone.idleFor(1000);
        int progress = seekBar.getProgress();
        Phone.idleFor(1000);
        assertEquals(progress + 1000, seekBar.getProgress());
        seekBar.setProgress(500);
        // Robolectric fires no touch, so the test calls onStopTrackingTouch itself, as a lifted
        // finger would. The idle then lets the seek reach the player, which must sit at 500 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Phone.idle();
        assertEquals(500, SongService.mp.getCurrentPosition());

        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.ll_player_controls).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() throws Exception {
        // Echo is the last of the five rows, so next wraps to Alpha and previous from Alpha wraps
        // back to Echo.
        play(4);
        click(view(R.id.img_desktop_song_next));
        assertEquals("Alpha", playing());
        click(view(R.id.ll_bottom));
        click(view(R.id.img_player_song_previous));
        assertEquals("Echo", playing());
    }

    /** Pauses and plays again, which redraws the player panel, and checks it names the file that plays. */
    private void assertPanelNamesThePlayingFile() {
        click(view(R.id.img_player_song_play));
        click(view(R.id.img_player_song_play));
        String file = null;
        // A path is wrapped with DataSource.toDataSource so it compares with the source the shadow
        // player stores. If nothing matches, file stays null and the check fails.
        for (MediaItem song : PlayerConstants.SONGS_LIST) {
            if (DataSource.toDataSource(song.getPath()).equals(shadowOf(SongService.mp).getDataSource())) {
                file = song.getTitle();
            }
        }
        assertEquals(file, ((TextView) view(R.id.txt_player_song_title)).getText().toString());
    }

    @Test
    public void shuffleAndRepeatWorkAndSurviveARestartOfTheScreen() throws Exception {
        play(0);
        List<String> sorted = titles(PlayerConstants.SONGS_LIST);
        boolean moved = false;
        // A shuffle can leave the first title in place, so up to 10 tries are made. An unmoved try
        // is undone by a second click, so the next pass shuffles again starting from shuffle off.
        for (int i = 0; i < 10 && !moved; i++) {
            click(view(R.id.img_player_shuffle));
            assertEquals(R.mipmap.random_play_on, image(view(R.id.img_player_shuffle)));
            moved = !titles(PlayerConstants.SONGS_LIST).get(0).equals(sorted.get(0));
            if (!moved) {
                click(view(R.id.img_player_shuffle));
            }
        }
        assertTrue(moved);
        assertPanelNamesThePlayingFile();
        click(view(R.id.img_player_repeat));
        assertTrue(SongService.mp.isLooping());

        // recreate builds a new activity instance, so the activity field must point at it before
        // any views are read.
        controller.recreate();
        activity = (SongsListActivity) controller.get();
        Phone.idle();
        assertEquals(R.mipmap.random_play_on, image(view(R.id.img_player_shuffle)));
        assertEquals(R.mipmap.tool_repeat_all_single, image(view(R.id.img_player_repeat)));
        String current = playing();
        // With repeat on, 3.5 s of looper time passes and the same song must still be playing.
        Phone.idleFor(3500);
        assertEquals(current, playing());

        click(view(R.id.img_player_shuffle));
        assertEquals(sorted, titles(PlayerConstants.SONGS_LIST));
        assertEquals(R.mipmap.random_play, image(view(R.id.img_player_shuffle)));
        assertPanelNamesThePlayingFile();
        click(view(R.id.img_player_repeat));
        assertFalse(SongService.mp.isLooping());
    }

    @Test
    public void favouriteStoresThePlayingSongOnce() throws Exception {
        play(1);
        // Two taps must store the playing song's path exactly once, neither removing it nor
        // storing it twice.
        click(view(R.id.img_player_favorite));
        click(view(R.id.img_player_favorite));
        assertEquals(Arrays.asList(PlayerConstants.TEMP_SONGS_LIST.get(1).getPath()), stored("Favorites"));
    }

    @Test
    public void equalizerHasABarPerBandThatSetsItsLevel() throws Exception {
        play(0);
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        // The menu item starts the equalizer with an intent that Robolectric only records, so the
        // test reads that intent and builds the activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityEqualizer equalizer = Robolectric.buildActivity(ActivityEqualizer.class, intent).setup().get();
        List<SeekBar> bars = new ArrayList<>();
        ViewGroup bands = (ViewGroup) equalizer.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) bands.getChildAt(0);
        // The bars are found among the children of the content view's first child. Any other
        // children are skipped.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof SeekBar) {
                bars.add((SeekBar) layout.getChildAt(i));
            }
        }
        assertEquals(equalizer.mEqualizer.getNumberOfBands(), bars.size());
        // Moving band 2's bar to progress 7 must set band 2's level to 7. This needs at least
        // three bands.
        shadowOf(bars.get(2)).getOnSeekBarChangeListener().onProgressChanged(bars.get(2), 7, true);
        assertEquals(7, equalizer.mEqualizer.getBandLevel((short) 2));
    }

    @Test
    public void notificationActionsAndMediaButtonsActOnThePlayer() throws Exception {
        play(0);
        tapAction("Pause");
        assertFalse(SongService.mp.isPlaying());
        tapAction("Play");
        assertTrue(SongService.mp.isPlaying());
        tapAction("Next");
        assertEquals("Bravo", playing());
        tapAction("Previous");
        assertEquals("Alpha", playing());

        NotificationBroadcast receiver = new NotificationBroadcast();
        // Each key is sent as a down event and then an up event. If both acted, the hook would
        // pause and then resume, and next would skip twice to Charlie. Ending on Bravo, paused,
        // shows that each press acts once.
        for (int key : new int[]{KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                receiver.onReceive(activity, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
                Phone.idle();
            }
        }
        // paused by the headset, next starts the next song, play/pause pauses it
        assertEquals("Bravo", playing());
        assertFalse(SongService.mp.isPlaying());
        // Previous is sent as a down event only and still moves back to Alpha, so the receiver
        // acts on the down event.
        receiver.onReceive(activity, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        Phone.idle();
        assertEquals("Alpha", playing());

        // Earlier started activities are cleared so that the next read returns the one Close
        // starts.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        tapAction("Close");
        // Close must clear the static player and stop the service. Phone.idle, run by tapAction,
        // then drops the service from the running list that Phone keeps in ActivityManager.
        assertNull(SongService.mp);
        assertFalse(UtilFunctions.isServiceRunning(SongService.class.getName(), activity));
        assertEquals(SongsListActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioFocusPausesDucksAndResumes() throws Exception {
        play(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the app's last focus request, and the test calls it directly
        // in the system's place.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        ShadowMediaPlayer player = shadowOf(SongService.mp);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking must drop the volume to 0.2, and regaining focus must restore 1.0 without
        // pausing.
        assertEquals(0.2f, player.getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, player.getLeftVolume(), 0.001);
        assertTrue(SongService.mp.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(SongService.mp.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(SongService.mp.isPlaying());

        // a pause by the user stays a pause when focus comes back
        click(view(R.id.img_desktop_song_play));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(SongService.mp.isPlaying());
    }

    @Test
    public void theNextSongPlaysAtTheEndOfASong() throws Exception {
        play(0);
        // Alpha must end within 1100 ms of looper time. Its completion then starts Bravo, and the
        // mini bar title follows.
        Phone.idleFor(1100);
        assertEquals("Bravo", playing());
        assertTrue(SongService.mp.isPlaying());
        assertEquals("Bravo", ((TextView) view(R.id.txt_desktop_song_title)).getText().toString());
    }

    @Test
    public void seekBarFollowsTheSongAgainWhenTheScreenComesBack() throws Exception {
        play(3);
        // The screen is paused and stopped, 400 ms pass, and it comes back. The bar must again
        // advance 1000 per second, so progress updates restart on return.
        controller.pause().stop();
        Phone.idleFor(400);
        controller.restart().start().resume();
        Phone.idleFor(1000);
        int progress = ((SeekBar) view(R.id.seek_song)).getProgress();
        Phone.idleFor(1000);
        assertEquals(progress + 1000, ((SeekBar) view(R.id.seek_song)).getProgress());
    }

    @Test
    public void theNotificationOpensThePlayerPanelOnce() throws Exception {
        play(0);
        // the system hands the activity a copy of the notification's intent
        Intent open = new Intent(shadowOf(notification().contentIntent).getSavedIntent());
        // A fresh activity is built from that intent, replacing the harness's controller and
        // activity.
        controller = Robolectric.buildActivity(SongsListActivity.class, open).setup();
        activity = (SongsListActivity) controller.get();
        Phone.idle();
        assertEquals(View.VISIBLE, view(R.id.ll_player_controls).getVisibility());
        activity.onBackPressed();
        // Pausing and playing redraw the screen, and the panel must stay closed, so the
        // notification's request is acted on only once.
        click(view(R.id.img_desktop_song_play));
        click(view(R.id.img_desktop_song_play));
        assertEquals(View.GONE, view(R.id.ll_player_controls).getVisibility());
    }
}
