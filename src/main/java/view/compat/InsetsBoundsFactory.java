/*
 * Creates WindowInsetsAnimation bounds from the lower and upper insets, the range that an insets
 * animation moves between.
 */
package view.compat;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public abstract class InsetsBoundsFactory {

    public static WindowInsetsAnimation.Bounds createBounds(Insets lower,
                                                            Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }
}
