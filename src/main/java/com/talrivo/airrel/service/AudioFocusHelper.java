/*
 * Pauses, resumes or lowers the volume of the shared player in SongService.mp as Android audio
 * focus changes. requestFocus registers the listener below, and abandonFocus unregisters the same
 * listener instance. The paused flag marks a pause caused by focus loss, so regaining focus
 * restarts playback only for that pause and only while PlayerConstants.SONG_PAUSED is false.
 */
package com.talrivo.airrel.service;

import android.content.Context;
import android.media.AudioManager;

import com.talrivo.airrel.utils.PlayerConstants;

public class AudioFocusHelper {

	AudioManager mAM;
	Context mContext;
	/**
	 * Set on focus loss and cleared when playback restarts on gain.
	 */
	boolean paused = false;

	public AudioFocusHelper(Context ctx) {
		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mContext = ctx;
	}

	private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {

			case AudioManager.AUDIOFOCUS_GAIN:

				// Restores full volume, undoing the 0.2 duck applied on a short loss.
				SongService.mp.setVolume(1.0f, 1.0f);
				// resume playback
				if (!PlayerConstants.SONG_PAUSED && paused) {

					SongService.mp.start();
					paused = false;
				}

				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

				// stop playback
				SongService.mp.pause();
				paused = true;

				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Lost focus for short time:temporarily turn down volume
				SongService.mp.setVolume(0.2f, 0.2f);
				break;
			}
		}
	};

	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM
				.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM
				.abandonAudioFocus(listener);
	}
}
