// Stand-in for CWAC Camera (com.commonsware.cwac:camera), which no registry here serves: the
// default camera host that a camera fragment asks for sizes and parameters and hands each picture
// to. saveImage(byte[]) writes the JPEG bytes to the file that getPhotoPath() names.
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
    public Camera.Size getPictureSize(Camera.Parameters parameters) {
        return largest(parameters.getSupportedPictureSizes(), Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /** The preview size: the largest supported one that fits width x height, else the first. */
    public Camera.Size getPreviewSize(int width, int height, int orientation, Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        boolean portrait = orientation == 90 || orientation == 270;
        Camera.Size size = portrait ? largest(sizes, height, width) : largest(sizes, width, height);
        return size != null || sizes == null || sizes.isEmpty() ? size : sizes.get(0);
    }

    /** Adjusts the preview parameters; the default leaves them as they are. */
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    /** Writes a taken picture (JPEG bytes) to the file getPhotoPath() names. */
    public void saveImage(byte[] image) {
        File photo = getPhotoPath();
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
    protected File getPhotoPath() {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Whether the front-facing camera is wanted; the default is the back one. */
    protected boolean useFrontFacingCamera() {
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
