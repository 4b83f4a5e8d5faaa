// Stands in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.OnResultListener, which is not served.
package com.baidu.ocr.sdk

import com.baidu.ocr.sdk.exception.OCRError

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}
