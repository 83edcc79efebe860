package com.gallarex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the pictures the user takes or picks: where a new photo goes, what a picked picture
 * is called, and what to hand the image loader for a local or remote picture.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** What the system tells of a picture: its file name, type and size in bytes (-1 if unknown). */
    public static class ImageMetaData {
        public final String fileName;
        @Nullable
        public final String mimeType;
        public final long size;

        public ImageMetaData(String fileName, @Nullable String mimeType, long size) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.size = size;
        }
    }

    /**
     * The name, type and size of the picture at uri (content: or file:), or null when it can't be
     * read. A picture without a name gets one made from the time and its type.
     */
    @Nullable
    public static ImageMetaData getImageMetaData(Context context, Uri uri) {
        String fileName = null;
        long size = -1L;
        String mimeType = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            if (uri.getPath() == null) {
                return null;
            }
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            fileName = file.getName();
            size = file.length();
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.US));
        } else {
            ContentResolver resolver = context.getContentResolver();
            mimeType = resolver.getType(uri);
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                    null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) {
                    fileName = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                return null;
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
            fileName = "IMG_" + timestamp() + "." + (extension != null ? extension : "jpg");
        }
        return new ImageMetaData(fileName, mimeType, size);
    }

    /**
     * A new file, named after the time, in the app's own pictures folder, for the camera to write a
     * photo into. The file itself isn't made.
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + timestamp() + ".jpg");
    }

    /**
     * What the image loader takes for source: a Uri for a local picture (a content: or file: uri,
     * or a plain file path), the address itself for a remote one, null for none.
     */
    @Nullable
    public static Object getImageSource(@Nullable String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        return getLoadableUri(source);
    }

    /** The Uri of a picture given as a uri string or as a plain file path; null for none. */
    @Nullable
    public static Uri getLoadableUri(@Nullable String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.startsWith("/")) {
            return Uri.fromFile(new File(source));
        }
        return Uri.parse(source);
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
