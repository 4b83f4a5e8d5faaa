/*
 * Drives the app's scanning flows under Robolectric from the home screen onward. Before each test,
 * a fake back camera is added and MediaStoreStandIn, an in-memory SQLite provider, is registered
 * for the MediaStore authority. The png helper writes PNG files carrying generated codes and adds
 * them as image rows. The pick helper chains the scanner, the permission prompts, the picker's
 * selection and the result hand-back, then waits until ScanActivity either starts a screen or
 * shows a new toast. The last test calls MediaScanner directly on rows in four tables, checking
 * source sorting, type filters, exclusions and cancellation.
 */
package com.miravik.adlakoe.sasmfnmrg.scanresult

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.content.*
import android.database.sqlite.SQLiteDatabase
import android.graphics.*
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Size
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.*
import com.miravik.adlakoe.mediascan.MediaScanner
import com.miravik.adlakoe.mediascan.MediaScanner.*
import com.quanenex.app.mediascan.adapter.MediaAdapter
import com.solvora.qr.ewmssx.*
import com.stubserver.StubServer
import com.toolkit.utils.SpUtils
import java.io.File
import java.util.concurrent.TimeUnit.*
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

// The host's MediaStore: SQLite rows, queried with the app's own selection.
class MediaStoreStandIn : ContentProvider() {
    // SQLiteDatabase.create(null) gives an in-memory database, so rows live only as long as this
    // provider instance, which hostStandIns registers anew for every test.
    private val db = SQLiteDatabase.create(null)
    override fun onCreate() = true.also {
        // There is one table per path segment the MediaStore uris carry. Only _id and _size are
        // typed, so other values are stored as given. Each column the app projects or filters on
        // must exist here, or SQLite rejects the query.
        for (t in listOf("images", "video", "audio", "file")) db.execSQL("CREATE TABLE $t (_id INTEGER PRIMARY KEY, _data, _display_name," +
            " date_modified, _size INTEGER, mime_type, width, height, duration, artist, album)")
    }
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query(u.pathSegments[1], p, s, a, null, null, o)
    // Returns the new row's uri, e.g. the first image row appends id 1 to the images uri; png
    // registers its stream supplier under that uri.
    override fun insert(u: Uri, v: ContentValues?) = ContentUris.withAppendedId(u, db.insert(u.pathSegments[1], null, v))
    override fun getType(u: Uri) = null
    // Deletes and updates change nothing and report zero rows.
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/**
 * Native graphics mode gives real pixel work for Bitmap encoding, decoding and drawing, which the
 * PNG codes and frame drawing need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * The one size used for every output format of the fake camera.
     */
    private val SIZE = Size(320, 240)

    @Before
    fun hostStandIns() {
        // Set before any activity is built and cleared again in done, so it does not carry over to
        // other test classes in the same JVM.
        System.setProperty("robolectric.createActivityContexts", "true")
        // Describes a single back-facing camera with sensor orientation 90, a limited hardware
        // level and a 320x240 active array.
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(chars).run {
            set(CC.LENS_FACING, CC.LENS_FACING_BACK); set(CC.SENSOR_ORIENTATION, 90); set(CC.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
            set(CC.INFO_SUPPORTED_HARDWARE_LEVEL, CC.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED); set(CC.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 320, 240))
            set(CC.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder() // JPEG, PRIVATE, YUV
                .addOutputSize(0x21, SIZE).addOutputSize(0x22, SIZE).addOutputSize(0x23, SIZE).build())
        }
        // Registered as id "0", so the app's CameraManager finds exactly this camera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
        // Every MediaStore uri the app resolves now reaches MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Runs after every test, so the server barcodeLooksUpProduct starts does not outlive it.
     */
    @After fun done() { System.clearProperty("robolectric.createActivityContexts"); StubServer.stop() }

    /**
     * Inserts one row with path, file name, size and mime type, leaving every other column null,
     * and returns the row's uri.
     */
    private fun add(uri: Uri, path: String, size: Long, mime: String = "image/png") = app.contentResolver.insert(uri, ContentValues().apply {
        put("_data", path); put("_display_name", File(path).name); put("_size", size); put("mime_type", mime)
    })

    /**
     * Writes a 360x240 PNG; a null text gives an all-white image with no code, for the not-found
     * cases.
     */
    private fun png(name: String, text: String?, format: BarcodeFormat = BarcodeFormat.QR_CODE): File {
        val bits = text?.let { MultiFormatWriter().encode(it, format, 360, 240) }
        // Pixel index i maps to x = i % 360, y = i / 360, e.g. 725 gives x 5, y 2. With no matrix,
        // `null == true` is false, so every pixel is white.
        val px = IntArray(360 * 240) { if (bits?.get(it % 360, it / 360) == true) Color.BLACK else Color.WHITE }
        val file = File(app.filesDir, "Pictures/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(px, 360, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The row's _size comes from file.length(), so the PNG must be written before add. The
        // supplier makes openInputStream on the row's uri read this file.
        shadowOf(app.contentResolver).registerInputStreamSupplier(add(images, file.path, file.length())) { file.inputStream() }
        return file
    }

    private fun until(ok: () -> Boolean) {
        // Polls up to 400 times, each round advancing the main looper by 20 ms and sleeping 25 ms
        // so background threads can finish: about 10 s of real time before failing.
        repeat(400) { if (ok()) return; ShadowLooper.idleMainLooper(20, MILLISECONDS); Thread.sleep(25) }
        fail("timed out")
    }

    /**
     * The first click, with the permission denied, must request exactly that permission. The
     * permission is then granted, the looper idled and the view clicked again to go on.
     */
    private fun clickAsking(from: android.app.Activity, id: Int, permission: String) = from.findViewById<View>(id).run {
        shadowOf(app).denyPermissions(permission); performClick()
        assertEquals(permission, shadowOf(from).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(permission); ShadowLooper.idleMainLooper(1, SECONDS); performClick()
    }

    private fun scanner() = startApp().let { clickAsking(it, R.id.img_scan_code, CAMERA); follow<ScanActivity>(it) }

    // Home, scan, gallery, choose file, confirm; returns once ScanActivity opened a screen or toasted.
    private fun pick(file: File, qr: Boolean, inPicker: (MediaPickerActivity, Int) -> Unit = { _, _ -> }): ScanActivity {
        // With qr false nothing is clicked, so the scanner stays in barcode mode, its default as
        // homeScanOpensBarcodeScanner shows.
        val scan = scanner().apply { if (qr) findViewById<View>(R.id.mkm_ofwc_krma_gkyf).performClick() }
        clickAsking(scan, R.id.rzvu_fmjq_awwxbjs_gfaehu, READ_MEDIA_IMAGES)
        val picker = follow<MediaPickerActivity>(scan)
        val list = picker.findViewById<RecyclerView>(R.id.qjphl_ilooe_mxkjlex)
        val adapter = list.adapter as MediaAdapter
        // The picker loads media off the main thread; this waits for data and for the first row to
        // be bound.
        until { adapter.data.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        // Lets a test act on the picker before anything is selected, passing the number of items
        // loaded.
        inPicker(picker, adapter.data.size)
        // The row is found by path. If the file is absent or its row unbound, indexOfFirst gives
        // -1 or the holder is null, and !! fails the test.
        list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.path == file.path })!!.itemView.findViewById<View>(R.id.iv_select).performClick()
        // Lets the selection take effect before confirming.
        ShadowLooper.idleMainLooper(1, SECONDS)
        picker.findViewById<View>(R.id.kzslw_behxk_qipozd_smpqe).performClick()
        // Delivers the picker's result code and intent to scan under the picker's own request
        // intent, as the system would.
        shadowOf(scan).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Counted before decoding, so only a toast shown by this pick, not one from an earlier
        // pick in the same test, ends the wait.
        val toasts = ShadowToast.shownToastCount()
        // Peeking leaves the started intent in place for a later follow to take.
        until { shadowOf(scan).peekNextStartedActivity()?.component != null || ShadowToast.shownToastCount() > toasts }
        return scan
    }

    private fun ScanResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Clicks the copy button, then reads the first clip item; with no clip set, !! fails the test.
     */
    private fun ScanResultActivity.copy(id: Int) = findViewById<View>(id).performClick()
        .let { getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString() }

    @Test
    fun homeScanOpensBarcodeScanner() {
        val scan = scanner()
        assertEquals("扫描条形码", scan.findViewById<TextView>(R.id.npl_oojak_fmki).text)
        // Barcode mode is selected on open; clicking the other toggle swaps the selection.
        val (qr, bar) = listOf(R.id.mkm_ofwc_krma_gkyf, R.id.rvqcc_hsfub_qzdtqri).map { scan.findViewById<View>(it) }
        assertTrue(bar.isSelected && !qr.isSelected)
        qr.performClick()
        assertTrue(qr.isSelected && !bar.isSelected)
        val flash = scan.findViewById<ImageView>(R.id.bird_kuji_gtpys).apply { performClick() }
        // After one click, the flash button shows izoovq_zrkd_wfirtj.
        assertEquals(R.mipmap.izoovq_zrkd_wfirtj, shadowOf(flash.drawable).createdFromResId)
        val frame = scan.findViewById<View>(R.id.sikd_pesoh_noxfv_ehews)
        (frame.parent as android.view.ViewGroup).run { removeView(frame); addView(frame) }
        // The draw has no assertion; the test only requires that it does not throw.
        frame.draw(Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun galleryImageIsDecodedOrToasted() {
        // Made before pick, so the picker lists both images, hence the count of 2.
        val blank = png("blank", null)
        val scan = pick(png("code", "hello"), true) { picker, count ->
            assertEquals(2, count)
            // Confirming with nothing selected shows a toast and leaves the picker open.
            picker.findViewById<View>(R.id.kzslw_behxk_qipozd_smpqe).performClick()
            assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        }
        assertEquals("hello", follow<ScanResultActivity>(scan).intent.getStringExtra("scan_content"))
        // The same blank image gives a different toast in QR mode and in barcode mode.
        pick(blank, true)
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast())
        pick(blank, false)
        assertEquals("未发现条形码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resultShowsAndCopiesUrlTextWifi() {
        val url = "https://example.com/a"
        val codes = listOf(url, "hello", "WIFI:S:HomeNet;T:WPA;P:secret123;;").mapIndexed { i, t -> png("q$i", t) }
        // Each call repeats the whole home-to-result flow for one of the three images.
        fun result(i: Int) = follow<ScanResultActivity>(pick(codes[i], true))
        result(0).run {
            assertEquals("网址：$url", text(R.id.tvgxy_ttir_mqqeer))
            assertEquals(url, copy(R.id.btwn_shhrmfk_ieab_rhqcp))
            findViewById<View>(R.id.hnl_prcvob_syyidnq_fxxcw).performClick()
            val view = shadowOf(this).nextStartedActivity
            // The open button starts ACTION_VIEW with the scanned url as its data.
            assertEquals(Intent.ACTION_VIEW to url, view.action to view.dataString)
        }
        result(1).run {
            assertEquals("内容：hello", text(R.id.uqtcg_mbgtvbd_hqpexb_ifzpe))
            assertEquals("hello", copy(R.id.zltk_qcdk_ywzgk_rrfqm))
        }
        result(2).run {
            // The WIFI payload's S, P and T fields land in the name, password and encryption
            // views.
            assertEquals(listOf("名称：HomeNet", "密码：secret123", "加密方式：WPA加密"),
                listOf(R.id.lesy_oqbaaqo_gggrdx, R.id.plrlq_heodty_extntbh_tlblv, R.id.xry_yrhla_nesd).map { text(it) })
            assertEquals("secret123", copy(R.id.zvdog_hriis_xwrp_dkqzt))
        }
    }

    @Test
    fun barcodeLooksUpProduct() {
        StubServer.start()
        val name = R.id.lidn_wupr_jjbyw_frnne
        // Builds a result screen straight from intent extras, bypassing the scan flow.
        fun open(code: String) = Robolectric.buildActivity(ScanResultActivity::class.java, Intent(app, ScanResultActivity::class.java)
            .putExtra("scan_type", "txt").putExtra("scan_content", code).putExtra("isBar", true)).setup().get()
        val result = follow<ScanResultActivity>(pick(png("ean", "6901234567892", BarcodeFormat.EAN_13), false))
        // The product lookup is asynchronous; the name view holds only its label until it answers.
        until { result.text(name) != "商品名称：" }
        // The lookup stores an appkey in SpUtils.
        assertEquals("stubBar5Hy2Qe6", SpUtils.getString("appkey"))
        assertEquals(listOf("商品名称：清风原木抽纸", "价格：5.90", "厂商：示例纸业有限公司"),
            listOf(name, R.id.moxq_pmhfxy_tybq, R.id.eelzv_avdzx_efsnwp).map { result.text(it) })
        val unknown = open("6900000000001")
        // Empty content shows a toast instead of a lookup.
        open("")
        assertEquals("该条形码不存在，请重新扫码", ShadowToast.getTextOfLatestToast())
        val known = open("6920000000005")
        until { known.text(name) != "商品名称：" }
        // Checked once the known code has been filled; the unknown code's name view still shows
        // only its label.
        assertEquals("商品名称：", unknown.text(name))
    }

    @Test
    fun mediaScannerFindsFiltersAndCancels() {
        // Only e, under Android/data, is missing from the expected result. The Tencent and tencent
        // folders map to WECHAT and QQ, DCIM to GALLERY and Download to OTHER.
        listOf("Tencent/WeiXin/a", "tencent/qq_images/b", "DCIM/c", "Download/d", "Android/data/x/e").forEach { add(images, "/$it.jpg", 10) }
        // Size 5000, above the 100 passed to the scanner, so absent from every result.
        add(images, "/Download/big.jpg", 5000)
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/Movies/v.mp4", 10, "video/mp4")
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/Music/m.mp3", 10, "audio/mpeg")
        val files = MediaStore.Files.getContentUri("external")
        // .h.pdf has a dot-leading name and z.pdf has size 0; neither appears in any result.
        mapOf("a.pdf" to 10L, ".h.pdf" to 10L, "z.pdf" to 0L).forEach { (n, size) -> add(files, "/$n", size, "application/pdf") }
        add(files, "/w.doc", 10, "application/msword")
        add(files, "/t.txt", 10, "text/plain")
        val scanner = MediaScanner(app)
        var error: Exception? = null
        // Passes an empty third set and the bounds 1 and 100. Each found file maps to its media
        // type plus its document type, or its source when it has none.
        fun scan(types: Set<MediaType>, docs: Set<DocumentType> = emptySet(), progress: (ScanProgress) -> Unit = {}): Map<String, String>? {
            var found: List<MediaFile>? = null
            // runBlocking waits for the suspend scan; found stays null if the completion callback
            // never runs.
            runBlocking { scanner.getAllMediaWithProgress(types, docs, emptySet(), 1, 100, progress, { found = it }, { error = it }) }
            return found?.associate { it.name to "${it.mediaType} ${it.documentType ?: it.source}" }
        }
        // Vector is synchronized, in case progress arrives on another thread.
        val progress = java.util.Vector<ScanProgress>()
        assertEquals(mapOf("a.jpg" to "IMAGE WECHAT", "b.jpg" to "IMAGE QQ", "c.jpg" to "IMAGE GALLERY", "d.jpg" to "IMAGE OTHER",
            "v.mp4" to "VIDEO OTHER", "m.mp3" to "AUDIO OTHER", "a.pdf" to "DOCUMENT PDF"), scan(MediaType.values().toSet(), setOf(DocumentType.PDF)) { progress += it })
        assertTrue(ScanProgress(5, 5) in progress && error == null)
        // An empty document set still yields PDF and Word files but not t.txt.
        assertEquals(mapOf("a.pdf" to "DOCUMENT PDF", "w.doc" to "DOCUMENT WORD"), scan(setOf(MediaType.DOCUMENT)))
        // The progress callback starts a second scan while one is running and then cancels. The
        // outer scan still completes with one file.
        assertEquals(1, scan(setOf(MediaType.IMAGE)) { scan(setOf(MediaType.IMAGE)); scanner.cancelScan() }!!.size)
        // The nested scan reports IllegalStateException, and afterwards no scan is running.
        assertTrue(error is IllegalStateException && !scanner.isScanning)
    }
}
