/*
 * Queries MediaStore.Files for documents whose MIME type matches the requested document types,
 * walking each external volume in turn and collecting matched rows as MediaFile entries, newest
 * modification first within each volume. The MIME set feeds both the selection string and its
 * bound arguments, and each row's MIME type is then mapped back to a DocumentType and filtered
 * again. Each accepted row bumps a running count reported to the callback on the main dispatcher.
 * Clearing isScanning stops the walk early, and non-cancellation errors end the scan with whatever
 * was collected.
 */
package com.obmeren.app.mediascan

import android.database.Cursor
import com.miravik.adlakoe.mediascan.MediaScanner
import com.miravik.adlakoe.mediascan.MediaScanner.DocumentType
import com.miravik.adlakoe.mediascan.MediaScanner.MediaFile
import com.miravik.adlakoe.mediascan.MediaScanner.ScanProgress
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 扫描文档 (Word/Excel/PPT/PDF)
 * 
 * Supports external storage per-volume scanning via MediaStore.Files.
 */
internal suspend fun MediaScanner.scanDocumentsBody(
    documentTypes: Set<DocumentType>,
    progressCallback: (ScanProgress) -> Unit
): List<MediaFile> {
    // Shared across all volumes, so results and the count accumulate from every volume queried.
    val documents = mutableListOf<MediaFile>()
    var count = 0
    var totalCount = 0
    
    try {
        // An empty set means every document type; otherwise the per-type MIME lists are merged and
        // deduplicated, so {WORD, PDF} yields the Word list plus the PDF list.
        val mimeTypes = if (documentTypes.isEmpty()) {
            MediaScanner.ALL_DOCUMENT_MIME_TYPES
        } else {
            documentTypes.flatMap { type ->
                when (type) {
                    DocumentType.WORD -> MediaScanner.WORD_MIME_TYPES
                    DocumentType.EXCEL -> MediaScanner.EXCEL_MIME_TYPES
                    DocumentType.PPT -> MediaScanner.PPT_MIME_TYPES
                    DocumentType.PDF -> MediaScanner.PDF_MIME_TYPES
                }
            }.toSet()
        }
        
        val selection = buildMimeTypeSelection(mimeTypes)
        
        // File数据表 - 查询外部存储 (with per-volume support)
        val volumes = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Android 10+: Iterate all external volumes for external storage support
            android.provider.MediaStore.getExternalVolumeNames(context)
        } else {
            // Android 9 and below: use default "external" volume
            setOf("external")
        }
        
        for (volumeName in volumes) {
            val externalUri = android.provider.MediaStore.Files.getContentUri(volumeName)
            // A null cursor skips that volume rather than ending the scan.
            val cursor = context.contentResolver.query(
                externalUri,
                arrayOf(
                    android.provider.MediaStore.Files.FileColumns._ID,
                    android.provider.MediaStore.Files.FileColumns.DISPLAY_NAME,
                    android.provider.MediaStore.Files.FileColumns.DATE_MODIFIED,
                    android.provider.MediaStore.Files.FileColumns.SIZE,
                    android.provider.MediaStore.Files.FileColumns.DATA,
                    android.provider.MediaStore.Files.FileColumns.MIME_TYPE
                ),
                selection,
                mimeTypes.toTypedArray(),
                "${android.provider.MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
            ) ?: continue
            
            cursor.use {
                // Reset to the row count of each volume's cursor, while count keeps growing across
                // volumes.
                totalCount = it.count
                
                while (it.moveToNext()) {
                    // Scan stopped: return what has been found so far
                    if (!isScanning) return documents
                    
                    val mimeType = it.getString(it.getColumnIndexOrThrow(android.provider.MediaStore.Files.FileColumns.MIME_TYPE))
                    val docType = DocumentType.fromMimeType(mimeType)
                    
                    // Rows whose MIME type maps to no DocumentType, or to one not requested, are
                    // skipped and not counted.
                    if (docType != null && (documentTypes.isEmpty() || docType in documentTypes)) {
                        val document = it.toMediaFile(externalUri, docType)
                        documents.add(document)
                        count++
                        withContext(Dispatchers.Main) {
                            // Reported only for accepted documents, switching to the main
                            // dispatcher once per document.
                            progressCallback.invoke(
                                ScanProgress(
                                    scannedCount = count,
                                    totalCount = totalCount
                                )
                            )
                        }
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being swallowed by the generic
        // catch below.
        throw e  // DO NOT log cancellation
    } catch (e: Exception) {
        e.printStackTrace()
    }
    
    // Reached after all volumes or after an error; an early stop returns from inside cursor.use,
    // which still closes the cursor.
    return documents
}
