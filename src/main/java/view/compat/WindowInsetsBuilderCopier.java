/*
 * Starts a WindowInsets builder holding the values of an existing insets object.
 */
package view.compat;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCopier {

    public static WindowInsets.Builder createBuilderFrom(WindowInsets src) {
        return new WindowInsets.Builder(src);
    }
}
