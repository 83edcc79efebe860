package com.renlarex.hipyard.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Makes a picture fit for upload: at most [MAX_DIMENSION] pixels on its longer side, turned upright
 * as its EXIF orientation says, and saved as a JPEG of quality [JPEG_QUALITY] in the cache folder.
 */
object ImageOptimizer {

    const val MAX_DIMENSION = 1600
    const val JPEG_QUALITY = 85

    /**
     * The optimized copy of [file], a new file in the cache folder; [file] itself is left as it is.
     * A file that doesn't decode as a picture is returned unchanged.
     *
     * @throws FileNotFoundException when [file] doesn't exist
     * @throws IOException when the copy can't be written
     */
    @JvmStatic
    @Throws(IOException::class)
    fun optimize(file: File, context: Context): File {
        if (!file.exists()) {
            throw FileNotFoundException(file.path)
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Timber.w("Not a picture, uploading as it is: %s", file.name)
            return file
        }

        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_DIMENSION) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return file

        val matrix = Matrix()
        val longer = maxOf(decoded.width, decoded.height)
        if (longer > MAX_DIMENSION) {
            val scale = MAX_DIMENSION.toFloat() / longer
            matrix.postScale(scale, scale)
        }
        val rotation = readRotation(file)
        if (rotation != 0) {
            matrix.postRotate(rotation.toFloat())
        }
        val output = if (matrix.isIdentity) decoded
        else Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)

        val optimized = File(context.cacheDir, "optimized_" + file.nameWithoutExtension + ".jpg")
        try {
            FileOutputStream(optimized).use { out ->
                if (!output.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw IOException("Couldn't write " + optimized.path)
                }
            }
        } finally {
            if (output !== decoded) {
                output.recycle()
            }
            decoded.recycle()
        }
        return optimized
    }

    /** Deletes [file], if there is one. */
    @JvmStatic
    fun deleteFile(file: File?) {
        if (file != null && file.exists() && !file.delete()) {
            Timber.w("Couldn't delete %s", file.path)
        }
    }

    private fun readRotation(file: File): Int {
        return try {
            when (ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }
}
