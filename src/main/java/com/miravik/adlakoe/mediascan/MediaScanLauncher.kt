/*
 * Runs the scanner's per-type scan methods one after another inside a single IO coroutine and
 * appends each returned list to a shared mutable list. The requested type set decides which
 * scanner methods run. The scanner's isScanning flag is checked before each type, so a cancelled
 * scan skips the remaining types. The caller gets the Job back, and the collected list is complete
 * only once that Job finishes.
 */
package com.miravik.adlakoe.mediascan

import com.miravik.adlakoe.mediascan.MediaScanner.DocumentType
import com.miravik.adlakoe.mediascan.MediaScanner.ImageSource
import com.miravik.adlakoe.mediascan.MediaScanner.MediaFile
import com.miravik.adlakoe.mediascan.MediaScanner.MediaType
import com.miravik.adlakoe.mediascan.MediaScanner.ScanProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches per-type scans and collects their results.
 */
internal class MediaScanLauncher(
    private val mediaTypes: Set<MediaType>,
    private val scanner: MediaScanner,
    private val allMedia: MutableList<MediaFile>,
    private val sources: Set<ImageSource>,
    private val minSize: Long,
    private val maxSize: Long,
    private val progressCallback: (ScanProgress) -> Unit,
    private val documentTypes: Set<DocumentType>
) {

    suspend fun start(scope: CoroutineScope): Job {
        return scope.launch(Dispatchers.IO) {
            // Types run in the set's iteration order, and only one scan runs at a time here, so
            // additions to allMedia from this launcher never overlap.
            for (type in mediaTypes) {
                // Stop as soon as the scan has been cancelled
                if (!scanner.isScanning) break
                when (type) {
                    MediaType.IMAGE -> allMedia.addAll(
                        scanner.scanImages(sources, minSize, maxSize, progressCallback)
                    )
                    MediaType.VIDEO -> allMedia.addAll(
                        scanner.scanVideos(minSize, maxSize, progressCallback)
                    )
                    MediaType.AUDIO -> allMedia.addAll(
                        scanner.scanAudio(minSize, maxSize, progressCallback)
                    )
                    // Documents are filtered by documentTypes rather than by the size limits, and
                    // any other type adds nothing.
                    MediaType.DOCUMENT -> allMedia.addAll(
                        scanner.scanDocuments(documentTypes, progressCallback)
                    )
                    else -> { }
                }
            }
        }
    }
}
