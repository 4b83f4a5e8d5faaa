// Stands in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.exception.OCRError, which is not served.
package com.baidu.ocr.sdk.exception

/** errorCode 283504: no answer from the network; 283505: an answer without a token (a refused key). */
class OCRError(val errorCode: Int, message: String?) : Exception(message)
