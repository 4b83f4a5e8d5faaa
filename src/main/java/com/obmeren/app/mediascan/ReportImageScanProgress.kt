package com.obmeren.app.mediascan

import com.miravik.adlakoe.mediascan.MediaScanner.ScanProgress

/**
 * 扫描图片 - reports the current image scan progress to the callback.
 */
internal fun reportImageScanProgress(progressCallback: (ScanProgress) -> Unit, currentCount: Int, totalCount: Int) {
    // Calls the callback directly on the caller's thread, without switching dispatcher.
    progressCallback.invoke(
        ScanProgress(
            scannedCount = currentCount,
            totalCount = totalCount
        )
    )
}
