/*
 * A SeekBar that listens to itself: every progress change, dragged or set from code, may play the
 * system click and is passed on as the new level, since fromUser is ignored. The constructor sets
 * max, then progress, and only then installs itself as listener, so the starting level 1 reaches
 * no listener.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The light-mode selector: level 0 is SOS, 1 is steady light and 2 to 10 blink. The user drags
 * along it to pick a level; each change is passed to the LevelChanageListener.
 */
public class GearView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private LevelChanageListener levelChanageListener;
    private boolean isSound;

    public interface LevelChanageListener {
        void levelChanage(int level);
    }

    public GearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the default minimum 0 this gives eleven levels.
        setMax(10);
        setProgress(1);
        setOnSeekBarChangeListener(this);
    }

    public void setLevelChanageListener(LevelChanageListener listener) {
        levelChanageListener = listener;
    }

    public void setIsSound(boolean isSound) {
        this.isSound = isSound;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Off until setIsSound(true) is called; a level set from code clicks too.
        if (isSound) {
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                    .playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (levelChanageListener != null) {
            levelChanageListener.levelChanage(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
