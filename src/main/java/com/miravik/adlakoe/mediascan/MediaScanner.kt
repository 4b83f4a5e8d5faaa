/*
 * Queries the device's MediaStore for images, videos, audio and office or PDF documents and turns
 * each row into a MediaFile record. getAllMediaWithProgress starts one coroutine per requested
 * media type. Each runs a scan function on Dispatchers.IO that walks a content-resolver cursor,
 * converts rows with toMediaFile, drops rows under excluded directories and reports progress per
 * row. All of them share the isScanning flag: the entry point sets it, every cursor loop checks it
 * before each row, and cancelScan clears it to stop the loops early. The merged results always
 * reach onComplete, even after an error or a cancellation.
 */
package com.miravik.adlakoe.mediascan

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Scanner to find images, videos, audio files, and documents on the device
 */
class MediaScanner(internal val context: Context) {
    /**
     * Written by the calling thread and read by the IO-dispatched cursor loops, which is why it is
     * volatile; it stays true from the start of a scan until that scan's finally block.
     */
    @Volatile
    var isScanning = false
        /**
         * Only this class changes the flag; outside code stops a scan through cancelScan.
         */
        private set
    companion object {
        /**
         * Path fragments for determineImageSource; both path and pattern are lowercased before
         * matching, so the mixed-case entries all match the same paths.
         */
        private val WECHAT_PATTERNS = listOf("/Tencent/WeiXin/", "/WeiXin/", "/weixin/")
        private val QQ_PATTERNS = listOf(
            "/Tencent/QQ_Images/",
            "/Tencent/QQfile_recv/",
            "/Pictures/QQ/",
            "/tencent/qq"
        )
        /**
         * Gallery fragments are tested last, so a path under /Pictures/QQ/ is tagged QQ, not
         * GALLERY.
         */
        private val GALLERY_PATTERNS = listOf("/DCIM/", "/Pictures/", "/Camera/")
        /**
         * Every scan drops rows whose path contains any of these; unlike the source patterns, this
         * check is case-sensitive.
         */
        private val EXCLUDED_DIRS =
            listOf("/Android/data", "/Android/obb", "/.thumbnails", "/.cache")
        
        // Document MIME types
        internal val WORD_MIME_TYPES = setOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        )
        
        internal val EXCEL_MIME_TYPES = setOf(
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        )
        
        internal val PPT_MIME_TYPES = setOf(
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        )
        
        internal val PDF_MIME_TYPES = setOf(
            "application/pdf"
        )
        
        /**
         * scanDocuments uses this when no document type is requested; it holds the seven MIME
         * strings of the four sets above.
         */
        internal val ALL_DOCUMENT_MIME_TYPES = WORD_MIME_TYPES + EXCEL_MIME_TYPES + PPT_MIME_TYPES + PDF_MIME_TYPES
    }

    /**
     * Progress callback data class
     */
    data class ScanProgress(
        val scannedCount: Int,
        val totalCount: Int
    ) {
        /**
         * The result is truncated toward zero, so 3 of 8 gives 37.5, stored as 37; a zero total
         * yields 0.
         */
        val percentage: Int = if (totalCount > 0) (scannedCount.toFloat() / totalCount * 100).toInt() else 0
    }

    /**
     * Media source types supported for scanning
     */
    enum class ImageSource {
        WECHAT, QQ, GALLERY, OTHER
    }

    /**
     * Media file type
     */
    enum class MediaType {
        IMAGE, VIDEO, AUDIO, DOCUMENT
    }

    /**
     * Document file type
     */
    enum class DocumentType {
        WORD, EXCEL, PPT, PDF;
        
        companion object {
            /**
             * Tests the four sets in order and returns null for any other string, such as an image
             * MIME type.
             */
            fun fromMimeType(mimeType: String): DocumentType? = when {
                WORD_MIME_TYPES.contains(mimeType) -> WORD
                EXCEL_MIME_TYPES.contains(mimeType) -> EXCEL
                PPT_MIME_TYPES.contains(mimeType) -> PPT
                PDF_MIME_TYPES.contains(mimeType) -> PDF
                else -> null
            }
        }
    }

    /**
     * Data class representing a media file
     */
    data class MediaFile(
        val id: Long,
        val name: String,
        val path: String,
        val uri: Uri,
        val date: Long,
        val size: Long,
        val width: Int = 0,
        val height: Int = 0,
        val duration: Long = 0, // For video and audio files
        val mimeType: String,
        val mediaType: MediaType,
        val source: ImageSource,
        val artist: String? = null,
        val album: String? = null,
        val documentType: DocumentType? = null, // For document files
        var isSelected:Boolean?=false
    )

    /**
     * Cancels an ongoing scan operation
     */
    fun cancelScan() {
        /**
         * Coroutines are not cancelled; each cursor loop sees the cleared flag before its next row
         * and returns what it has collected, and getAllMediaWithProgress then hands that partial
         * list to onComplete.
         */
        isScanning = false
    }

    /**
     * Scans for all media (images, videos, audio, documents) matching specified criteria
     *
     * @param mediaTypes Set of MediaType values to scan for
     * @param documentTypes Set of DocumentType values to include for documents
     * @param sources Set of ImageSource values to include for images
     * @param minSize Minimum file size in bytes
     * @param maxSize Maximum file size in bytes
     * @param progressCallback Callback for scan progress
     * @param onComplete Callback for scan completion
     * @param onError Callback for scan errors
     */
    suspend fun getAllMediaWithProgress(
        mediaTypes: Set<MediaType>,
        documentTypes: Set<DocumentType> = emptySet(),
        sources: Set<ImageSource>,
        minSize: Long = 0,
        maxSize: Long = Long.MAX_VALUE,
        progressCallback: (ScanProgress) -> Unit,
        onComplete: (List<MediaFile>) -> Unit,
        onError: (Exception) -> Unit
    ) {

        // A call made while a scan is active is rejected before the try block, so it gets onError
        // but no onComplete.
        if (isScanning) {
            onError(IllegalStateException("Scanner is already running"))
            return
        }

        // Declared outside the try so the finally block can deliver it. It stays empty if any scan
        // throws, because rows are added only after awaitAll succeeds for all scans.
        val results = mutableListOf<MediaFile>()

        // Cancellation is caught and swallowed, so a cancelled scan still ends in onComplete
        // rather than propagating.
        try {
            // Set scanning flag
            isScanning = true
            
            // coroutineScope waits for every async child; if one throws, it cancels the others and
            // rethrows here.
            coroutineScope {
                // Launch different media type scans in parallel
                val scans = mutableListOf<Deferred<List<MediaFile>>>()
                // Each requested type adds one concurrent query. They share progressCallback, so
                // reports from different queries interleave and each carries only its own query's
                // counts.
                if (MediaType.IMAGE in mediaTypes) {
                    scans.add(async { scanImages(sources, minSize, maxSize, progressCallback) })
                }
                if (MediaType.VIDEO in mediaTypes) {
                    scans.add(async { scanVideos(minSize, maxSize, progressCallback) })
                }
                if (MediaType.AUDIO in mediaTypes) {
                    scans.add(async { scanAudio(minSize, maxSize, progressCallback) })
                }
                if (MediaType.DOCUMENT in mediaTypes) {
                    // Documents ignore minSize and maxSize; their only size filter is the
                    // positive-size condition in buildMimeTypeSelection.
                    scans.add(async { scanDocuments(documentTypes, progressCallback) })
                }
                // Lists are joined in scan order: images, then videos, audio and documents. Each
                // part is newest-first, but the merged list is not re-sorted.
                scans.awaitAll().forEach { results.addAll(it) }
            }
        } catch (e: CancellationException) {
            // Scan was cancelled
        } catch (e: Exception) {
            // An exception from any scan lands here, and onComplete still runs afterwards.
            onError(e)
        } finally {
            // Call complete callback with what we have so far
            onComplete(results)
            // Cleared last, after onComplete has returned.
            isScanning = false
        }
    }


    /**
     * Scans for images
     */
    internal suspend fun scanImages(
        sources: Set<ImageSource>,
        minSize: Long,
        maxSize: Long,
        progressCallback: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {
        val images = mutableListOf<MediaFile>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        // Both size bounds are inclusive and bound as strings, so the defaults become "0" and
        // "9223372036854775807".
        val selection = "${MediaStore.Images.Media.SIZE} >= ? AND ${MediaStore.Images.Media.SIZE} <= ?"
        val selectionArgs = arrayOf(minSize.toString(), maxSize.toString())
        // If query returns null, use is skipped and the empty list is returned.
        context.contentResolver.query(
            uri, projection, selection, selectionArgs, "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val total = cursor.count
            // Counts every row read, including rows later dropped by EXCLUDED_DIRS, so scanned
            // reaches total when the loop runs to the end.
            var scanned = 0
            // isScanning is checked before moveToNext, which lets cancelScan stop the loop between
            // rows.
            while (isScanning && cursor.moveToNext()) {
                scanned++
                val file = cursor.toMediaFile(uri)
                // Width, height and source are set through copy because toMediaFile reads only the
                // columns shared by all media tables.
                if (EXCLUDED_DIRS.none { file.path.contains(it) }) {
                    images.add(
                        file.copy(
                            width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)),
                            height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)),
                            source = determineImageSource(file.path)
                        )
                    )
                }
                // Runs on an IO dispatcher thread once per row, so any UI work in the callback
                // needs its own switch to the main thread.
                progressCallback(ScanProgress(scanned, total))
            }
        }
        images
    }

    /**
     * Scans for videos
     */
    internal suspend fun scanVideos(
        minSize: Long,
        maxSize: Long,
        progressCallback: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {
        val videos = mutableListOf<MediaFile>()
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DURATION
        )
        // Uses the same inclusive size bounds as the image query, applied to the video table.
        val selection = "${MediaStore.Video.Media.SIZE} >= ? AND ${MediaStore.Video.Media.SIZE} <= ?"
        val selectionArgs = arrayOf(minSize.toString(), maxSize.toString())
        context.contentResolver.query(
            uri, projection, selection, selectionArgs, "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val total = cursor.count
            var scanned = 0
            while (isScanning && cursor.moveToNext()) {
                scanned++
                val file = cursor.toMediaFile(uri)
                // toMediaFile labels every row IMAGE unless it is given a document type, so
                // mediaType is overridden here along with the video-only columns.
                if (EXCLUDED_DIRS.none { file.path.contains(it) }) {
                    videos.add(
                        file.copy(
                            width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)),
                            height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)),
                            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
                            mediaType = MediaType.VIDEO
                        )
                    )
                }
                progressCallback(ScanProgress(scanned, total))
            }
        }
        videos
    }


    /**
     * Scans for audio files
     */
    internal suspend fun scanAudio(
        minSize: Long,
        maxSize: Long,
        progressCallback: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {
        val audioFiles = mutableListOf<MediaFile>()
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM
        )
        // Uses the same inclusive size bounds as the other media queries, applied to the audio
        // table.
        val selection = "${MediaStore.Audio.Media.SIZE} >= ? AND ${MediaStore.Audio.Media.SIZE} <= ?"
        val selectionArgs = arrayOf(minSize.toString(), maxSize.toString())
        context.contentResolver.query(
            uri, projection, selection, selectionArgs, "${MediaStore.Audio.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val total = cursor.count
            var scanned = 0
            while (isScanning && cursor.moveToNext()) {
                scanned++
                val file = cursor.toMediaFile(uri)
                if (EXCLUDED_DIRS.none { file.path.contains(it) }) {
                    // Artist and album come from getString and may be null, matching the nullable
                    // MediaFile fields; duration and mediaType are replaced as in scanVideos.
                    audioFiles.add(
                        file.copy(
                            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                            artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                            album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                            mediaType = MediaType.AUDIO
                        )
                    )
                }
                progressCallback(ScanProgress(scanned, total))
            }
        }
        audioFiles
    }

    /**
     * Lowercases the path and tests the WeChat, QQ and gallery fragments in that order. For
     * example, a path containing /Tencent/QQ_Images/ gives QQ, one containing /DCIM/ gives
     * GALLERY, and an unmatched path gives OTHER.
     */
    private fun determineImageSource(path: String): ImageSource {
        val lowercasePath = path.lowercase()
        return when {
            WECHAT_PATTERNS.any { lowercasePath.contains(it.lowercase()) } -> ImageSource.WECHAT
            QQ_PATTERNS.any { lowercasePath.contains(it.lowercase()) } -> ImageSource.QQ
            GALLERY_PATTERNS.any { lowercasePath.contains(it.lowercase()) } -> ImageSource.GALLERY
            else -> ImageSource.OTHER
        }
    }

    /**
     * Scan for document files
     */
    suspend fun scanDocuments(
        documentTypes: Set<DocumentType>,
        progressCallback: (ScanProgress) -> Unit
    ): List<MediaFile> = withContext(Dispatchers.IO) {
        val documents = mutableListOf<MediaFile>()
        // No document type selected means all document types
        val mimeTypes = if (documentTypes.isEmpty()) {
            // Never empty: either all seven types or the union of at least one non-empty set. The
            // selection built below therefore always has at least one placeholder.
            ALL_DOCUMENT_MIME_TYPES
        } else {
            // toSet removes duplicates; each MIME string belongs to exactly one set, so the size
            // is the sum of the chosen sets' sizes.
            documentTypes.flatMap { documentType ->
                when (documentType) {
                    DocumentType.WORD -> WORD_MIME_TYPES
                    DocumentType.EXCEL -> EXCEL_MIME_TYPES
                    DocumentType.PPT -> PPT_MIME_TYPES
                    DocumentType.PDF -> PDF_MIME_TYPES
                }
            }.toSet()
        }
        // The Files table covers every external storage item, so only the MIME filter limits rows
        // to documents.
        val uri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )
        // buildMimeTypeSelection emits one ? per element of mimeTypes, so the argument array
        // always matches the placeholders in number.
        context.contentResolver.query(
            uri,
            projection,
            buildMimeTypeSelection(mimeTypes),
            mimeTypes.toTypedArray(),
            "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val total = cursor.count
            var scanned = 0
            while (isScanning && cursor.moveToNext()) {
                scanned++
                val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                // A null or unrecognised MIME type leaves documentType null, and toMediaFile then
                // labels the row IMAGE.
                val file = cursor.toMediaFile(uri, mimeType?.let { DocumentType.fromMimeType(it) })
                // Excluded rows are skipped but still counted in scanned below.
                if (EXCLUDED_DIRS.none { file.path.contains(it) }) {
                    documents.add(file)
                }
                progressCallback(ScanProgress(scanned, total))
            }
        }
        documents
    }

    /**
     * For PDF alone this yields _size > 0 AND (mime_type = ?) AND _display_name NOT LIKE '.%'; two
     * types give (mime_type = ? OR mime_type = ?). Callers pass a non-empty set.
     */
    internal fun buildMimeTypeSelection(mimeTypes: Set<String>): String {
        val builder = StringBuilder()
        builder.append("${MediaStore.Files.FileColumns.SIZE} > 0")
        
        // Add MIME type conditions
        builder.append(" AND (")
        // The index only decides where OR goes; the MIME values themselves are bound later through
        // selectionArgs.
        mimeTypes.forEachIndexed { index, _ ->
            if (index > 0) builder.append(" OR ")
            builder.append("${MediaStore.Files.FileColumns.MIME_TYPE} = ?")
        }
        builder.append(")")
        
        // Exclude hidden files
        builder.append(" AND ${MediaStore.Files.FileColumns.DISPLAY_NAME} NOT LIKE '.%'")
        
        return builder.toString()
    }

    /**
     * Reads the six columns common to all MediaStore tables through MediaColumns.
     * getColumnIndexOrThrow throws if a projection lacks any of them, which is why every scan's
     * projection lists all six.
     */
    internal fun Cursor.toMediaFile(uri: Uri, documentType: DocumentType? = null): MediaFile {
        val id = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
        val path = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
        val name = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
        // Appends the row id to the table URI, so id 42 in the images table yields that table's
        // URI ending in /42.
        val contentUri = ContentUris.withAppendedId(uri, id)
        // DATE_MODIFIED is in seconds; multiplying converts it to milliseconds, so 1,500 becomes
        // 1,500,000.
        val dateModified = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000
        val size = getLong(getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
        val mimeType = getString(getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))

        // Only document versus image is decided here; the video and audio scans override the
        // result with copy.
        val mediaType = when {
            documentType != null -> MediaType.DOCUMENT
            else -> MediaType.IMAGE
        }

        // source is always OTHER here; scanImages is the only scan that replaces it, so videos,
        // audio and documents keep OTHER.
        return MediaFile(
            id = id,
            name = name,
            path = path,
            uri = contentUri,
            date = dateModified,
            size = size,
            mimeType = mimeType,
            mediaType = mediaType,
            source = ImageSource.OTHER, // Will be determined based on path
            documentType = documentType
        )
    }
}
