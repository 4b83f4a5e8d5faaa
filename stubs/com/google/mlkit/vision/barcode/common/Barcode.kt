// Stands in for ML Kit barcode scanning's com.google.mlkit.vision.barcode.common.Barcode (ML Kit's decoder
// is native code that cannot load on a JVM): one code the stand-in BarcodeScanner found, with ML Kit's
// numeric constants.
package com.google.mlkit.vision.barcode.common

import android.graphics.Rect

class Barcode internal constructor(
    val format: Int,
    val valueType: Int,
    val rawValue: String?,
    val url: UrlBookmark?,
    val wifi: WiFi?,
    val boundingBox: Rect?
) {
    class UrlBookmark internal constructor(val url: String?)

    class WiFi internal constructor(val ssid: String?, val password: String?, val encryptionType: Int) {
        companion object {
            const val TYPE_OPEN = 1
            const val TYPE_WPA = 2
            const val TYPE_WEP = 3
        }
    }

    companion object {
        const val FORMAT_CODE_128 = 1
        const val FORMAT_CODE_39 = 2
        const val FORMAT_CODE_93 = 4
        const val FORMAT_CODABAR = 8
        const val FORMAT_EAN_13 = 32
        const val FORMAT_EAN_8 = 64
        const val FORMAT_ITF = 128
        const val FORMAT_QR_CODE = 256
        const val FORMAT_UPC_A = 512
        const val FORMAT_UPC_E = 1024

        const val TYPE_ISBN = 3
        const val TYPE_PRODUCT = 5
        const val TYPE_TEXT = 7
        const val TYPE_URL = 8
        const val TYPE_WIFI = 9
    }
}
