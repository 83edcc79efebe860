/*
 * Creates a WindowInsetsAnimation for the inset types in typeMask, using the given interpolator
 * and duration in milliseconds. No argument is checked here before it is passed on.
 */
package view.compat;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsAnimationFactory {

    public static WindowInsetsAnimation createAnimation(int typeMask,
                                                        Interpolator interpolator,
                                                        long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
