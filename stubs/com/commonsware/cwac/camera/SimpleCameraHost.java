// Stand-in for CWAC Camera (com.commonsware.cwac:camera), which no registry here serves: the
// default camera host that a camera fragment asks for sizes and parameters and hands each picture
// to. m(byte[]) writes the JPEG bytes to the file that q() names. Short names as the code
// overrides them: a picture size, g preview size, i preview parameters, m picture taken,
// q photo file, s front-facing camera wanted.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SimpleCameraHost {

    private static final String TAG = "SimpleCameraHost";

    private final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The picture size: the largest the camera supports. */
    public Camera.Size a(Camera.Parameters parameters) {
        return largest(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** The preview size: the largest supported one that fits width x height, else the first. */
    public Camera.Size g(int width, int height, int orientation, Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        boolean portrait = orientation == 90 || orientation == 270;
        Camera.Size size = portrait ? largest(sizes, height, width) : largest(sizes, width, height);
        return size != null || sizes == null || sizes.isEmpty() ? size : sizes.get(0);
    }

    /** Adjusts the preview parameters; the default leaves them as they are. */
    public Camera.Parameters i(Camera.Parameters parameters) {
        return parameters;
    }

    /** Writes a taken picture (JPEG bytes) to the file q() names. */
    public void m(byte[] image) {
        File photo = q();
        File dir = photo.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "Cannot create " + dir);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            Log.e(TAG, "Cannot save the picture to " + photo, e);
        }
    }

    /** The file a picture is saved to: a new one in the app's pictures folder. */
    protected File q() {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Whether the front-facing camera is wanted; the default is the back one. */
    protected boolean s() {
        return false;
    }

    /** The largest of sizes within maxWidth x maxHeight, or null when there is none. */
    private static Camera.Size largest(List<Camera.Size> sizes, int maxWidth, int maxHeight) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= maxWidth && size.height <= maxHeight
                        && (best == null || (long) size.width * size.height > (long) best.width * best.height)) {
                    best = size;
                }
            }
        }
        return best;
    }
}
