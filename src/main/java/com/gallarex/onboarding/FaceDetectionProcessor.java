package com.gallarex.onboarding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Looks for a face in a profile photo, with the platform's face detector, so sign-up can ask for
 * a photo that shows the member. Decoding and detection run off the main thread.
 */
public class FaceDetectionProcessor {

    /** Photos are scaled down to about this size before detection; faces stay large enough. */
    private static final int MAX_DETECTION_SIZE = 1024;

    private final Context context;

    public FaceDetectionProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Emits whether the image at imageUri (content: or file:) holds at least one face. */
    public Single<Boolean> containsFace(String imageUri) {
        return Single.fromCallable(() -> detectFaces(Uri.parse(imageUri)) > 0)
                .subscribeOn(Schedulers.computation());
    }

    private int detectFaces(Uri uri) throws IOException {
        final Bitmap bitmap = decode(uri);
        if (bitmap == null) {
            throw new IOException("Can't read the image at " + uri);
        }
        // The detector needs an RGB_565 bitmap of even width.
        final int width = bitmap.getWidth() - (bitmap.getWidth() % 2);
        final Bitmap detectable = bitmap.getConfig() == Bitmap.Config.RGB_565 && width == bitmap.getWidth()
                ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        final FaceDetector.Face[] faces = new FaceDetector.Face[1];
        return new FaceDetector(detectable.getWidth(), detectable.getHeight(), faces.length)
                .findFaces(detectable, faces);
    }

    private Bitmap decode(Uri uri) throws IOException {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_DETECTION_SIZE) {
            sampleSize *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
