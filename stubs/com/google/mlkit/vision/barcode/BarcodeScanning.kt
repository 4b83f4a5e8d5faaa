// Stands in for ML Kit barcode scanning's com.google.mlkit.vision.barcode.BarcodeScanning and
// BarcodeScannerOptions (ML Kit's decoder is native code that cannot load on a JVM): they hand out the
// stand-in BarcodeScanner for the formats named.
package com.google.mlkit.vision.barcode

object BarcodeScanning {
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}

class BarcodeScannerOptions internal constructor(internal val formats: IntArray) {
    class Builder {
        private var formats = IntArray(0)

        fun setBarcodeFormats(format: Int, vararg moreFormats: Int) = apply { formats = intArrayOf(format, *moreFormats) }

        fun build() = BarcodeScannerOptions(formats)
    }
}
