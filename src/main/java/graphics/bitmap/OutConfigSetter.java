/*
 * Writes the given config into outConfig, an output field that BitmapFactory fills during
 * decoding.
 */
package graphics.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class OutConfigSetter {

    public static void setOutConfig(BitmapFactory.Options opts, Bitmap.Config config) {
        opts.outConfig = config;
    }
}
