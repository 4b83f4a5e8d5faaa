/*
 * Encodes the typed text with ZXing into a dark/light module matrix, turns it into an ARGB bitmap
 * and shows it; empty input only shows a toast.
 */
package com.quanenex.app.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.app.module.base.BaseActivity2
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.solvora.qr.ewmssx.R
import com.toolkit.utils.ToastUtils

/**
 * Makes a QR code from the typed text and shows it.
 */
class QrCodeActivity : BaseActivity2() {

    override fun setLayoutId(): Int {
        return R.layout.qrcode_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.qrcode_make).setOnClickListener {
            val text = findViewById<EditText>(R.id.qrcode_input).text.toString()
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入内容")
                return@setOnClickListener
            }
            // 600 is the requested side in pixels; ZXing returns a matrix at least that size, so
            // the bitmap uses the matrix's own width and height.
            findViewById<ImageView>(R.id.qrcode_image).setImageBitmap(makeQrCode(text, 600))
        }
    }

    private fun makeQrCode(text: String, size: Int): Bitmap {
        // UTF-8 so that Chinese text reads back correctly
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Pixels fill row by row: index i maps to x = i % width and y = i / width, so with width
        // 600, index 1205 is x 5, y 2.
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    override fun initData() {
    }
}
