/*
 * A ToggleButton whose checked state follows clicks while its activated state is set only through
 * setLightAction, so the two differ whenever the switch is on but the lamp is in a dark blink
 * step.
 */
package com.jaltezo.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ToggleButton;

/**
 * The power switch. A click toggles it; the activated state shows whether the light is lit now,
 * which changes during a blink while the switch stays on.
 */
public class SwitchButton1 extends ToggleButton {

    public SwitchButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLightAction(boolean isLit) {
        setActivated(isLit);
    }

    /**
     * Starts or stops a repeating pulse that invites a press.
     */
    public void startAnimation(boolean start) {
        if (start) {
            Animation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(800);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            // Calls View's startAnimation(Animation), not this boolean overload; the 800 ms scale
            // to 110% about the centre reverses forever until clearAnimation.
            startAnimation(pulse);
        } else {
            clearAnimation();
        }
    }
}
