// Stands in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner, whose decoder is native code that
// cannot load on a JVM: it decodes with ZXing (com.google.zxing:core) on its own thread and reads the
// contents as ML Kit does (URL, WIFI:, ISBN, product, else text) through ZXing's result parsers.
package com.google.mlkit.vision.barcode

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.Result
import com.google.zxing.client.result.ISBNParsedResult
import com.google.zxing.client.result.ProductParsedResult
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

/** The ML Kit format constant for each ZXing format. */
private val FORMATS = mapOf(
    BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128,
    BarcodeFormat.CODE_39 to Barcode.FORMAT_CODE_39,
    BarcodeFormat.CODE_93 to Barcode.FORMAT_CODE_93,
    BarcodeFormat.CODABAR to Barcode.FORMAT_CODABAR,
    BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13,
    BarcodeFormat.EAN_8 to Barcode.FORMAT_EAN_8,
    BarcodeFormat.ITF to Barcode.FORMAT_ITF,
    BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE,
    BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
    BarcodeFormat.UPC_E to Barcode.FORMAT_UPC_E
)

class BarcodeScanner internal constructor(options: BarcodeScannerOptions) {
    // ZXing's reader is not thread-safe, so each scanner decodes its images in turn on one thread.
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "barcode-scanner").apply { isDaemon = true } }
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(
            DecodeHintType.TRY_HARDER to true,
            DecodeHintType.POSSIBLE_FORMATS to FORMATS.filterValues { it in options.formats }.keys.toList()
        ))
    }

    /** Decodes [image] off the main thread; the Task gets the code found, or an empty list when there is none. */
    fun process(image: InputImage): Task<List<Barcode>> {
        val source = TaskCompletionSource<List<Barcode>>()
        executor.execute {
            try {
                source.setResult(listOf(toBarcode(reader.decodeWithState(BinaryBitmap(HybridBinarizer(image.source))))))
            } catch (e: NotFoundException) {
                source.setResult(emptyList())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Stops the decoding thread; images handed in before still finish. */
    fun close() = executor.shutdown()

    private fun toBarcode(result: Result): Barcode {
        val parsed = ResultParser.parseResult(result)
        val valueType = when (parsed) {
            is URIParsedResult -> Barcode.TYPE_URL
            is WifiParsedResult -> Barcode.TYPE_WIFI
            is ISBNParsedResult -> Barcode.TYPE_ISBN
            is ProductParsedResult -> Barcode.TYPE_PRODUCT
            else -> Barcode.TYPE_TEXT
        }
        val wifi = (parsed as? WifiParsedResult)?.let {
            val encryption = when (it.networkEncryption.uppercase()) {
                "NOPASS", "" -> Barcode.WiFi.TYPE_OPEN
                "WEP" -> Barcode.WiFi.TYPE_WEP
                else -> Barcode.WiFi.TYPE_WPA
            }
            Barcode.WiFi(it.ssid, it.password, encryption)
        }
        val points = result.resultPoints
        val box = Rect(points.minOf { it.x }.toInt(), points.minOf { it.y }.toInt(), points.maxOf { it.x }.toInt(), points.maxOf { it.y }.toInt())
        return Barcode(FORMATS.getValue(result.barcodeFormat), valueType, result.text,
            (parsed as? URIParsedResult)?.let { Barcode.UrlBookmark(it.uri) }, wifi, box)
    }
}
