/*
 * Sets inPreferredColorSpace, the color space BitmapFactory is asked to decode into, on the given
 * options.
 */
package graphics.bitmap;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class PreferredColorSpaceSetter {

    public static void setPreferredColorSpace(BitmapFactory.Options opts, ColorSpace preferredColorSpace) {
        opts.inPreferredColorSpace = preferredColorSpace;
    }
}
