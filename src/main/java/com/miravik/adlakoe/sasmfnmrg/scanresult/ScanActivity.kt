/*
 * Runs a live barcode scanner over the back camera and also decodes one picked gallery image, then
 * hands the first accepted code to a result screen. The camera path goes startCamera →
 * bindCameraUseCases, which binds a preview and an analysis use case. Each analysed frame goes
 * through the analyzer from createAnalyzer: it is throttled, mapped to the on-screen scan frame,
 * decoded, and sent to handleScanResult. The scanType field, the isScanning gate and
 * lastAnalyzedTimestamp are shared by the click handlers, the gallery result and the analyzer.
 * Switching modes through updateScanMode rebinds the camera and reopens the gate.
 */
package com.miravik.adlakoe.sasmfnmrg.scanresult

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.helper.ext.checkPermisssion
import com.ads.loader.loadFull
import com.ads.loader.loadInter
import com.helper.ext.permissionExternal
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2
import com.miravik.adlakoe.sasmfnmrg.scanview.ScanFrameView

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds two ML Kit clients, one for QR codes and one for linear formats, and picks one per decode
 * from scanType.
 */
class ScanActivity : BaseActivity2() {
    /**
     * Assigned only in the startCamera listener, so it must be set before bindCameraUseCases runs;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Null until the first bind succeeds; toggleFlash calls the torch through a safe call, so with
     * no camera only the flag and the icon change.
     */
    private var camera: Camera? = null
    private var imageAnalyzer: ImageAnalysis? = null
    /**
     * Every successful bind forces this back to false to match the torch, which is switched off
     * right after binding.
     */
    private var isFlashOn = false
    /**
     * A single thread, so analyze calls never overlap each other; it is shut down in onDestroy.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()
    /**
     * Gate for result handling: handleScanResult clears it before delivering, and only
     * updateScanMode sets it true again.
     */
    private var isScanning = true
    /**
     * Starts at 0, so the first frame always passes the throttle because the current epoch millis
     * is far larger.
     */
    private var lastAnalyzedTimestamp = 0L
    /**
     * With frames about every 33 ms, a frame at t=0 is analysed, frames at 33–199 ms are closed
     * unread, and the next one at or after 200 ms is analysed, which gives roughly five decodes
     * per second.
     */
    private val SCAN_INTERVAL = 200L // 200ms 的扫描间隔，可以根据需要调整
    companion object {
        private const val TAG = "SCAN_ACTION"
        /**
         * aspectRatio compares the screen's long/short ratio against these two values and returns
         * the CameraX constant of the closer one.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0  // 1.3333333333333333
        private const val RATIO_16_9_VALUE = 16.0 / 9.0  // 1.7777777777777777
    }


    /**
     * Writes true under the "isFirst" key on every pause, not just the first one.
     */
    override fun onPause() {
        super.onPause()

        SpUtils.set("isFirst",true)
    }

    /**
     * Order matters here: scanType has to come from the intent before the listeners in initViews
     * and the analyzer read it, and startCamera goes last because it binds asynchronously.
     */
    override fun initView(savedInstanceState: Bundle?) {

        SpUtils.set("isFirst1",true)
        LayoutUtils.setPaddingSmart(this,findViewById(R.id.ylgwz_sjyzpy_wifnebw_gpcvetx))
        intent?.apply {
            // A non-empty scanTitle sets the title and hides that layout. Otherwise the view that
            // updateScanMode selects for TYPE_QRCODE is marked selected when scanType asks for it.
            getStringExtra("scanTitle")?.takeIf { it.isNotEmpty() }?.let {
                findViewById<TextView>(R.id.npl_oojak_fmki).text = it
                findViewById<RelativeLayout>(R.id.kklm_bwjpn_xxkdmw_zwpso).visibility = View.GONE
            } ?: kotlin.run { findViewById<TextView>(R.id.mkm_ofwc_krma_gkyf).isSelected = getIntExtra("scanType", TYPE_QRCODE) == TYPE_QRCODE }
            // Any value other than TYPE_QRCODE or TYPE_BARCODE leaves both mode views unselected,
            // and every scanner choice then falls back to qrScanner.
            scanType = getIntExtra("scanType", TYPE_QRCODE)
            findViewById<TextView>(R.id.rvqcc_hsfub_qzdtqri).isSelected =scanType == TYPE_BARCODE
        }

        // The back button only finishes the activity; onDestroy then releases the executor and the
        // scanners.
        findViewById<ImageView>(R.id.ypxm_jnziwau_kdcu_dkmin).setOnClickListener {
            finish()
        }
        initViews()
        startCamera()
     }
      //扫描类型
    internal val TYPE_QRCODE = 1
    /**
     * These values are compared against the "scanType" int extra, so callers must send 1 or 2.
     */
    internal val TYPE_BARCODE = 2
    /**
     * Read by the analyzer for each frame and by the gallery decode, so a change takes effect on
     * the next decode.
     */
    internal var scanType = TYPE_QRCODE
    // 扫描器配置，只使用 FORMAT_QR_CODE 格式
    internal val qrScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE  // 只扫描二维码
            )
            .build()
    )

    /**
     * Lists linear formats only and no FORMAT_QR_CODE; the gallery path's "not QR" filter relies
     * on this client when scanType is TYPE_BARCODE.
     */
    internal val barcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_CODE_128,
                Barcode.FORMAT_CODE_39,
                Barcode.FORMAT_CODE_93,
                Barcode.FORMAT_CODABAR,
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_ITF,
                Barcode.FORMAT_UPC_A,
                Barcode.FORMAT_UPC_E
            )
            .build()
    )

    /**
     * Does nothing; all setup happens in initView.
     */
    override fun initData() {}

    /**
     * Each button passes its real action as a callback to loadInter, so the mode switch, the torch
     * and the gallery launch run only when that callback runs.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.mkm_ofwc_krma_gkyf).setOnClickListener {
            loadInter {
                scanType = TYPE_QRCODE
                updateScanMode() // 统一调用
            }
        }

        findViewById<TextView>(R.id.rvqcc_hsfub_qzdtqri).setOnClickListener {
           loadInter {
               scanType = TYPE_BARCODE
               updateScanMode() // 统一调用
           }
        }

        findViewById<ImageView>(R.id.bird_kuji_gtpys).setOnClickListener {
            loadInter {
                toggleFlash()
            }
        }

        // The gallery button is registered through ClickUtils.doubleClick. Its callback first goes
        // through checkPermisssion with permissionExternal and code 2, then loadInter, and only
        // then starts the picker.
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.rzvu_fmjq_awwxbjs_gfaehu),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    checkPermisssion(permissionExternal, 2) {
                        loadInter {
                            // Request code 1000 must match the check in onActivityResult, or the
                            // picked image is ignored.
                            startActivityForResult(Intent(this@ScanActivity, MediaPickerActivity::class.java), 1000)
                        }
                    }
                }
            }
        )
    }

    /**
     * Decodes the picked image. The file is read on Dispatchers.IO, and ML Kit processing and the
     * toasts run on the main thread. A cancelled pick, a null intent or a null URI returns without
     * any message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedImageUri = data.data
            selectedImageUri?.let { uri ->
                try {
                    // The outer try only catches exceptions thrown while launching the coroutine.
                    // Failures inside it, such as an unreadable URI in fromFilePath, go to the
                    // inner catch and show a toast.
                    lifecycleScope.launch(context = Dispatchers.IO) {
                        try {
                            val inputImage = InputImage.fromFilePath(this@ScanActivity, uri)
                            withContext(Dispatchers.Main) {
                                // Same selection as the analyzer: any unknown scanType uses
                                // qrScanner.
                                val scanner = when (scanType) {
                                    TYPE_QRCODE -> qrScanner
                                    TYPE_BARCODE -> barcodeScanner
                                    else -> qrScanner
                                }

                                scanner.process(inputImage)
                                    .addOnSuccessListener { barcodes ->
                                        // 根据当前模式过滤结果
                                        val filteredBarcodes = barcodes.filter { barcode ->
                                            when (scanType) {
                                                TYPE_QRCODE -> barcode.format == Barcode.FORMAT_QR_CODE
                                                TYPE_BARCODE -> barcode.format != Barcode.FORMAT_QR_CODE
                                                else -> true
                                            }
                                        }

                                        if (filteredBarcodes.isNotEmpty()) {
                                            // Only the first match is used; if a live frame
                                            // already delivered a result, handleScanResult returns
                                            // at once because isScanning is false.
                                            handleScanResult(filteredBarcodes[0])
                                        } else {
                                            val message = when (scanType) {
                                                TYPE_QRCODE -> "未发现二维码"
                                                TYPE_BARCODE -> "未发现条形码"
                                                else -> "未发现可识别的码"
                                            }
                                            Toast.makeText(this@ScanActivity, message, Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    .addOnFailureListener { e ->
                                        Log.e(TAG, "识别失败", e)
                                    }
                            }
                        } catch (e: Exception) {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    this@ScanActivity,
                                    "图片处理失败: ${e.message}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "图片获取失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // 闪光灯控制方法
    internal fun toggleFlash() {
        try {
            isFlashOn = !isFlashOn
            camera?.cameraControl?.enableTorch(isFlashOn)
            findViewById<ImageView>(R.id.bird_kuji_gtpys).setImageResource(
                if (isFlashOn) R.mipmap.izoovq_zrkd_wfirtj
                else R.mipmap.upmngoe_fiddz_npuo
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to toggle flash: ${e.message}")
            Toast.makeText(this, "闪光灯控制失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reopening the gate lets a new result through after an earlier one was taken. The rebind also
     * switches the torch off and resets its icon.
     */
    internal fun updateScanMode() {
        isScanning = true
        bindCameraUseCases() // 重新绑定相机用例，应用新的扫描配置
        // 更新UI状态
        findViewById<TextView>(R.id.mkm_ofwc_krma_gkyf).isSelected = scanType == TYPE_QRCODE
        findViewById<TextView>(R.id.rvqcc_hsfub_qzdtqri).isSelected = scanType == TYPE_BARCODE
    }

    /**
     * The provider future completes asynchronously, and its listener runs on the main executor,
     * where binding use cases to the lifecycle is done.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Rebuilds both use cases from the current window size and rotation, and then replaces
     * whatever was bound before. Any exception is only logged, and the camera field keeps its old
     * value.
     */
    private fun bindCameraUseCases() {
        // On API 30+ the window bounds are used; older versions read the real display metrics,
        // which include system bars.
        val displayMetrics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            DisplayMetrics().apply {
                widthPixels = windowMetrics.bounds.width()
                heightPixels = windowMetrics.bounds.height()
            }
        } else {
            @Suppress("DEPRECATION")
            DisplayMetrics().also {
                windowManager.defaultDisplay.getRealMetrics(it)
            }
        }

        // Example: 1080×2400 gives 2.222; that is 0.889 away from 4:3 and 0.444 from 16:9, so
        // RATIO_16_9 is chosen.
        val screenAspectRatio = aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.rotation ?: Surface.ROTATION_0
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.rotation
        }

        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .build()

        // KEEP_ONLY_LATEST drops older frames while the analyzer is busy. Together with
        // SCAN_INTERVAL, this keeps the single executor from falling behind.
        val imageAnalyzer = ImageAnalysis.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(rotation)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .also { it.setAnalyzer(cameraExecutor, createAnalyzer()) }

        this.imageAnalyzer = imageAnalyzer // 保存实例以便后续使用

        try {
            // Unbinding first keeps repeated calls from updateScanMode from stacking use cases on
            // the lifecycle.
            cameraProvider.unbindAll()

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build()

            val camera = cameraProvider.bindToLifecycle(
                this,
                cameraSelector,
                preview,
                imageAnalyzer
            )
            // 在 bindToLifecycle 之后立即关闭闪光灯
            camera.cameraControl.enableTorch(false)
            isFlashOn = false
            findViewById<ImageView>(R.id.bird_kuji_gtpys).setImageResource(R.mipmap.upmngoe_fiddz_npuo)

            // The metering point is built from the PreviewView's current pixel size, so its centre
            // is half of each dimension.
            val factory = SurfaceOrientedMeteringPointFactory(findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp).width.toFloat(),
                findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp).height.toFloat())
            val afPoint = factory.createPoint(
                findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp).width.toFloat() / 2,
                findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp).height.toFloat() / 2 // 对焦点设置为中心
            )

            // 创建对焦动作，开启自动对焦并在指定时间后取消
            val action = FocusMeteringAction.Builder(afPoint)
                .addPoint(afPoint, FocusMeteringAction.FLAG_AF)
                .setAutoCancelDuration(3, TimeUnit.SECONDS) // 例如，3秒后取消自动对焦锁定
                .build()

            // Focus is requested once per bind; after 3 s the lock is cancelled and the camera
            // goes back to its own focusing.
            camera.cameraControl.startFocusAndMetering(action)

            this.camera = camera

            // The surface provider is attached after binding, which connects the preview to the
            // on-screen view.
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp).surfaceProvider)
        } catch (e: Exception) {
            Log.e(TAG, "Use case binding failed", e)
        }
    }

    /**
     * Every path through analyze closes the ImageProxy. This covers the two early returns, a null
     * image, the complete listener and the catch block. CameraX does not deliver the next frame
     * until the current one is closed.
     */
    private fun createAnalyzer(): ImageAnalysis.Analyzer {
        return object : ImageAnalysis.Analyzer {
            override fun analyze(imageProxy: ImageProxy) {
                // 时间控制
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastAnalyzedTimestamp < SCAN_INTERVAL) {
                    imageProxy.close()
                    return
                }
                // The timestamp is updated before the gate check, so frames dropped while
                // isScanning is false still use up the interval.
                lastAnalyzedTimestamp = currentTime

                if (!isScanning) {
                    imageProxy.close()
                    return
                }

                val mediaImage = imageProxy.image
                if (mediaImage != null) {
                    try {
                        // 获取PreviewView和扫描框
                        val previewView = findViewById<PreviewView>(R.id.yce_wqfq_yteoejt_kgtp)
                        val frameView = findViewById<ScanFrameView>(R.id.sikd_pesoh_noxfv_ehews)
                        // The mapping below treats this rectangle as pixels of the PreviewView,
                        // dividing by its width and height.
                        val frameRect = frameView.getFrameRect()

                        // 获取图像尺寸和旋转角度
                        val imageWidth = mediaImage.width.toFloat()
                        val imageHeight = mediaImage.height.toFloat()
                        val previewWidth = previewView.width.toFloat()
                        val previewHeight = previewView.height.toFloat()
                        val rotation = imageProxy.imageInfo.rotationDegrees

                        // 根据不同的旋转角度调整扫描区域坐标
                        val scanRect = when (rotation) {
                            90 -> {
                                RectF(
                                    frameRect.top / previewHeight * imageWidth,
                                    (previewWidth - frameRect.right) / previewWidth * imageHeight,
                                    frameRect.bottom / previewHeight * imageWidth,
                                    (previewWidth - frameRect.left) / previewWidth * imageHeight
                                )
                            }
                            180 -> {
                                RectF(
                                    (previewWidth - frameRect.right) / previewWidth * imageWidth,
                                    (previewHeight - frameRect.bottom) / previewHeight * imageHeight,
                                    (previewWidth - frameRect.left) / previewWidth * imageWidth,
                                    (previewHeight - frameRect.top) / previewHeight * imageHeight
                                )
                            }
                            270 -> {
                                RectF(
                                    (previewHeight - frameRect.bottom) / previewHeight * imageWidth,
                                    frameRect.left / previewWidth * imageHeight,
                                    (previewHeight - frameRect.top) / previewHeight * imageWidth,
                                    frameRect.right / previewWidth * imageHeight
                                )
                            }
                            else -> { // 0度或其他情况
                                RectF(
                                    frameRect.left / previewWidth * imageWidth,
                                    frameRect.top / previewHeight * imageHeight,
                                    frameRect.right / previewWidth * imageWidth,
                                    frameRect.bottom / previewHeight * imageHeight
                                )
                            }
                        }

                        // The rotation is passed along so that ML Kit decodes the frame upright.
                        val image = InputImage.fromMediaImage(mediaImage, rotation)

                        val scanner = when (scanType) {
                            TYPE_QRCODE -> qrScanner
                            TYPE_BARCODE -> barcodeScanner
                            else -> qrScanner
                        }

                        scanner.process(image)
                            .addOnSuccessListener { barcodes ->
                                for (barcode in barcodes) {
                                    val boundingBox = barcode.boundingBox
                                    // 检查条码是否完全在扫描区域内
                                    if (boundingBox != null && isCompletelyInScanArea(boundingBox, scanRect.toRect(), rotation)) {
                                        handleScanResult(barcode)
                                        break
                                    }
                                }
                            }
                            .addOnFailureListener { e ->
                                Log.e(TAG, "Barcode scan failed: ${e.message}")
                            }
                            .addOnCompleteListener {
                                // Runs after either success or failure, so the frame is released
                                // only once ML Kit has finished with the buffer.
                                imageProxy.close()
                            }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error processing image: ${e.message}")
                        e.printStackTrace()
                        // Closed here because an exception before process() means no complete
                        // listener was registered.
                        imageProxy.close()
                    }
                } else {
                    imageProxy.close()
                }
            }

            // 检查条码是否完全在扫描区域内（考虑旋转）
            private fun isCompletelyInScanArea(barcodeBox: Rect, scanArea: Rect, rotation: Int): Boolean {
                // 条码的四个角点
                val corners = when (rotation) {
                    90 -> listOf(
                        Point(barcodeBox.top, barcodeBox.right),
                        Point(barcodeBox.bottom, barcodeBox.right),
                        Point(barcodeBox.bottom, barcodeBox.left),
                        Point(barcodeBox.top, barcodeBox.left)
                    )
                    180 -> listOf(
                        Point(barcodeBox.right, barcodeBox.bottom),
                        Point(barcodeBox.left, barcodeBox.bottom),
                        Point(barcodeBox.left, barcodeBox.top),
                        Point(barcodeBox.right, barcodeBox.top)
                    )
                    270 -> listOf(
                        Point(barcodeBox.bottom, barcodeBox.left),
                        Point(barcodeBox.top, barcodeBox.left),
                        Point(barcodeBox.top, barcodeBox.right),
                        Point(barcodeBox.bottom, barcodeBox.right)
                    )
                    else -> listOf(
                        Point(barcodeBox.left, barcodeBox.top),
                        Point(barcodeBox.right, barcodeBox.top),
                        Point(barcodeBox.right, barcodeBox.bottom),
                        Point(barcodeBox.left, barcodeBox.bottom)
                    )
                }

                // 检查所有角点是否都在扫描区域内
                return corners.all { point ->
                    point.x >= scanArea.left && point.x <= scanArea.right &&
                            point.y >= scanArea.top && point.y <= scanArea.bottom
                }
            }
        }
    }

    // RectF扩展函数
    fun RectF.toRect() = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

    /**
     * Using max/min makes the result the same in portrait and landscape. A tie picks 4:3, and a
     * zero dimension gives an infinite ratio, which picks 16:9.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /**
     * The gate is closed before loadFull, so frames and gallery results arriving while its
     * callback is pending are dropped. If the callback starts no activity, for example because the
     * URL or rawValue is null, scanning stays closed until updateScanMode runs.
     */
    internal fun handleScanResult(barcode: Barcode) {
        if (!isScanning) return
        isScanning = false
        loadFull {
            when (barcode.valueType) {
                Barcode.TYPE_URL -> {
                    val url = barcode.url
                    url?.url?.let { rawValue ->
                        // 处理 URL 类型
                        startActivity(Intent(this, ScanResultActivity::class.java)
                            .putExtra("scan_type", "url")
                            .putExtra("scan_content",rawValue))
                        finish()
                    }
                }
                // A missing WiFi payload still opens the result screen: ssid and password become
                // empty strings and the encryption type becomes 0 before it is mapped.
                Barcode.TYPE_WIFI->{
                    var ssid = barcode.wifi?.ssid ?:""
                    var password = ""
                        barcode.wifi?.password?.let {
                            password =it
                        }
                    val encryptionType = barcode.wifi?.encryptionType ?:0
                    val typeStr = getEncryptionType(encryptionType)
                    startActivity(Intent(this, ScanResultActivity::class.java)
                        .putExtra("scan_type", "wifi")
                        .putExtra("ssid",ssid)
                        .putExtra("password",password)
                        .putExtra("type",typeStr))
                    finish()
                }
                else -> {
                    // 确保 rawValue 非空
                    barcode.rawValue?.let { rawValue ->
                        startActivity(
                            Intent(this, ScanResultActivity::class.java)
                                .putExtra("scan_type", "txt")
                                .putExtra("scan_content", rawValue)
                                .putExtra("isBar",findViewById<TextView>(R.id.rvqcc_hsfub_qzdtqri).isSelected)
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Releases the analysis thread and both ML Kit clients; the cameraProvider binding is tied to
     * this lifecycle and is not unbound here.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        qrScanner.close()
        barcodeScanner.close()
     }

    /**
     * Converts ML Kit's WiFi encryption constant into the label sent as the "type" extra; any
     * other value becomes "NONE".
     */
    internal fun getEncryptionType(mlKitEncryptionType: Int): String {
        return when (mlKitEncryptionType) {
            Barcode.WiFi.TYPE_OPEN-> "开放"
            Barcode.WiFi.TYPE_WPA -> "WPA加密"
            Barcode.WiFi.TYPE_WEP -> "WEP加密"
            else -> "NONE"
        }
    }
    /**
     * The base activity uses this layout id, and every findViewById call above looks up views in
     * it.
     */
    override fun setLayoutId(): Int {
        return R.layout.eace_qfgudeb_uhfqaif
    }

}
