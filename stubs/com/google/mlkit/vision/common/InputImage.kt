// Stands in for ML Kit's com.google.mlkit.vision.common.InputImage (ML Kit's decoder is native code that
// cannot load on a JVM): it holds the image as a ZXing luminance source for the stand-in BarcodeScanner.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.BitmapFactory
import android.media.Image
import android.net.Uri
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import java.io.IOException

class InputImage private constructor(internal val source: LuminanceSource) {
    companion object {
        /** The picture at [uri], read through the ContentResolver; IOException when it cannot be decoded. */
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("Unable to decode image: $uri")
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            return InputImage(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
        }

        /**
         * A camera frame (YUV_420_888): its Y plane turned [rotationDegrees] clockwise to upright, as ML Kit
         * does, so bounding boxes are in upright coordinates.
         */
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val w = image.width
            val h = image.height
            val plane = image.planes[0]
            val buffer = plane.buffer
            val upright = ByteArray(w * h)
            for (y in 0 until h) for (x in 0 until w) {
                val i = when (rotationDegrees) {
                    90 -> x * h + (h - 1 - y)
                    180 -> (h - 1 - y) * w + (w - 1 - x)
                    270 -> (w - 1 - x) * h + y
                    else -> y * w + x
                }
                upright[i] = buffer.get(y * plane.rowStride + x * plane.pixelStride)
            }
            val (uw, uh) = if (rotationDegrees % 180 == 0) w to h else h to w
            return InputImage(PlanarYUVLuminanceSource(upright, uw, uh, 0, 0, uw, uh, false))
        }
    }
}
