/*
 * Builds an equalizer screen in code. For each band of a new Equalizer attached to the audio
 * session of SongService's player, a vertical layout gets a label with the band's centre frequency
 * and a seek bar that sets that band's level as it moves. The screen needs SongService.mp to be
 * set, which means the service must be running.
 */
package com.talrivo.airrel;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivo.airrel.service.SongService;

/**
 * One seek bar per band of an equalizer on the playing song's audio session.
 */
public class ActivityEqualizer extends AppCompatActivity {

    /**
     * Kept in a field so that the seek bar listeners created inside the loop can reach it.
     */
    Equalizer mEqualizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bandsLinearLayout = new LinearLayout(this);
        bandsLinearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(bandsLinearLayout);

        // Priority 0 is the normal priority, and the session id limits the effect to that player's
        // audio.
        mEqualizer = new Equalizer(0, SongService.mp.getAudioSessionId());
        mEqualizer.setEnabled(true);

        // Band levels are in millibels. The range is read once and used for every band, and
        // minLevel is final so the listeners can capture it.
        final short minLevel = mEqualizer.getBandLevelRange()[0];
        short maxLevel = mEqualizer.getBandLevelRange()[1];
        for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
            final short band = i;
            TextView frequencyTextView = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example, 60000
            // becomes 60 Hz.
            frequencyTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + " Hz");
            SeekBar levelSeekBar = new SeekBar(this);
            // the bar runs from 0, the band's level from minLevel; a new equalizer is flat, at level 0
            levelSeekBar.setMax(maxLevel - minLevel);
            levelSeekBar.setProgress(-minLevel);
            // The listener is attached after setProgress, so setting the starting position does
            // not write a level.
            levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps the bar position back to a level: with a range of -1500 to 1500,
                    // progress 0 gives -1500, progress 1500 gives 0 and progress 3000 gives 1500.
                    mEqualizer.setBandLevel(band, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            bandsLinearLayout.addView(frequencyTextView);
            bandsLinearLayout.addView(levelSeekBar);
        }
    }
}
