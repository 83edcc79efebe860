package com.gallarex.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Facts about the device: its screen and cameras, and whether it can show Google maps. Screen sizes
 * are those of the whole display in pixels, as the system reports them.
 */
public final class DeviceUtil {

    /** The side of a square thumbnail, in dp. */
    private static final float THUMBNAIL_SIZE_DP = 80f;

    private DeviceUtil() {
    }

    /** The display's width (x) and height (y) in pixels, in the current orientation. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    /** dp converted to pixels at the display's density. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** The side of a square thumbnail in pixels. */
    public static int getThumbnailSize() {
        return Math.round(dpToPx(THUMBNAIL_SIZE_DP));
    }

    @SuppressWarnings("deprecation")
    public static boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @SuppressWarnings("deprecation")
    public static boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @SuppressWarnings("deprecation")
    private static boolean hasCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the device can run Google maps at all: Amazon's devices ship without Google's
     * services. Whether Play services are installed and current is a separate check.
     */
    public static boolean isMapsCompatible() {
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
