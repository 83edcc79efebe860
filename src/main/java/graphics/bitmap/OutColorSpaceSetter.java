/*
 * Writes the given color space into outColorSpace, an output field that BitmapFactory fills during
 * decoding.
 */
package graphics.bitmap;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class OutColorSpaceSetter {

    public static void setOutColorSpace(BitmapFactory.Options opts, ColorSpace colorSpace) {
        opts.outColorSpace = colorSpace;
    }
}
