/*
 * Sends scan progress to a callback, reading counters held in shared references that other code
 * updates.
 */
package com.miravik.adlakoe.mediascan

import kotlin.jvm.internal.Ref

/**
 * Reports audio scan progress to the callback.
 */
internal class AudioProgressReporter(
    private val progressCallback: (MediaScanner.ScanProgress) -> Unit,
    private val currentCount: Ref.IntRef,
    private val totalCount: Ref.IntRef
) {

    suspend fun report() {
        // Both values are read at call time, so each report shows the latest counter updates.
        progressCallback.invoke(
            MediaScanner.ScanProgress(
                currentCount.element,
                totalCount.element
            )
        )
    }
}
