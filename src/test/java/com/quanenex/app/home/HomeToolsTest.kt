/*
 * Checks two home-screen tools through their activities. The QR maker must refuse empty input and
 * produce an image that ZXing decodes back to the typed text. Each of three camera buttons must
 * open CameraActivity with its own content type and title, request an image capture and show the
 * returned photo.
 */
package com.quanenex.app.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.quanenex.app.camera.CameraActivity
import com.quanenex.app.qrcode.QrCodeActivity
import com.solvora.qr.ewmssx.R
import com.solvora.qr.ewmssx.follow
import com.solvora.qr.ewmssx.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeToolsTest {
    @Test
    fun qrCodeFromTypedTextReadsBack() {
        val home = startApp()
        home.findViewById<ImageView>(R.id.img_scan_mine).performClick()
        val qr = follow<QrCodeActivity>(home)
        qr.findViewById<TextView>(R.id.qrcode_make).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        // No image is set until valid input is given.
        assertNull(qr.findViewById<ImageView>(R.id.qrcode_image).drawable)
        // Mixes Chinese, a url and a query, so the round trip checks non-ASCII encoding.
        val text = "扫码助手 https://example.com/?q=二维码"
        qr.findViewById<EditText>(R.id.qrcode_input).setText(text)
        qr.findViewById<TextView>(R.id.qrcode_make).performClick()
        val bitmap = (qr.findViewById<ImageView>(R.id.qrcode_image).drawable as BitmapDrawable).bitmap
        // Reads the whole bitmap as ARGB ints, with a row stride equal to its width.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // Fails if the image holds no readable QR code or decodes to other text.
        assertEquals(text, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    @Test
    fun cameraButtonsOpenTitledCameraThatShowsPhoto() {
        val home = startApp()
        // Granted before the loop, so no button stops at a permission prompt.
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA)
        // Expected content types: 10 for search, 9 for translate, 7 for recognize.
        for ((button, type, title) in listOf(Triple(R.id.homeSearch, 10, "拍照搜索"),
                Triple(R.id.homeTran, 9, "拍照翻译"), Triple(R.id.homeResolve, 7, "拍照识别"))) {
            home.findViewById<ImageView>(button).performClick()
            val camera = follow<CameraActivity>(home)
            assertEquals(type, camera.intent.getIntExtra("contentType", 0))
            assertEquals(title, camera.findViewById<TextView>(R.id.camera_title).text.toString())
            camera.findViewById<TextView>(R.id.camera_take).performClick()
            val asked = shadowOf(camera).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.action)
            val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            // The photo is returned as the "data" extra, as the capture intent does for a
            // thumbnail.
            shadowOf(camera).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra("data", photo))
            // assertSame requires the very Bitmap returned, not a copy.
            assertSame(photo, (camera.findViewById<ImageView>(R.id.camera_photo).drawable as BitmapDrawable).bitmap)
        }
    }
}
