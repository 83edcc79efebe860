// Stand-in for CWAC Camera (com.commonsware.cwac:camera), which no registry here serves. A camera
// is a device and none is driven here: this is a plain fragment whose preview is an empty view,
// and whose takePicture() hands the host's saveImage a picture (a plain grey bitmap as JPEG
// bytes), so the flow that follows a picture runs. There is no camera, so no flash is available.
package com.commonsware.cwac.camera.acl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {

    private static final int PICTURE_WIDTH = 1600;
    private static final int PICTURE_HEIGHT = 1200;

    private SimpleCameraHost host;
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    /** Sets the host that is asked for the photo file and handed each picture. */
    public void setHost(SimpleCameraHost host) {
        this.host = host;
    }

    /** Takes a picture and hands it, as JPEG bytes, to the host. */
    public void takePicture() {
        if (host == null) {
            throw new IllegalStateException("No camera host set.");
        }
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        host.saveImage(jpeg.toByteArray());
    }

    /** Whether a flash can be used: there is no camera, so no. */
    public boolean isFlashAvailable() {
        return false;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    /** Focuses the preview; there is nothing to focus. */
    public void autoFocus() {
    }
}
