/*
 * Starts an empty WindowInsets builder for callers to fill and build.
 */
package view.compat;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderFactory {

    public static WindowInsets.Builder createBuilder() {
        return new WindowInsets.Builder();
    }
}
