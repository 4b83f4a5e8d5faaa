/*
 * Sets the title from the intent and, from the take button, launches the system camera once camera
 * permission is held; the returned preview bitmap is shown.
 */
package com.quanenex.app.camera

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.app.module.base.BaseActivity2
import com.helper.ext.checkPermisssion
import com.helper.ext.permissionCamera
import com.solvora.qr.ewmssx.R

/**
 * Takes a photo with the system camera and shows it. The title follows the "contentType" extra:
 * 10 search, 9 translate, 7 resolve.
 */
class CameraActivity : BaseActivity2() {

    /**
     * The contract must be registered before the activity starts, so it is done in a field
     * initializer; a null bitmap, as when the user backs out, leaves the image unchanged.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) findViewById<ImageView>(R.id.camera_photo).setImageBitmap(bitmap)
    }

    override fun setLayoutId(): Int {
        return R.layout.camera_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra defaults to 10, and any value other than 9 or 7 gets the search title.
        findViewById<TextView>(R.id.camera_title).text = when (intent.getIntExtra("contentType", 10)) {
            9 -> "拍照翻译"
            7 -> "拍照识别"
            else -> "拍照搜索"
        }
        findViewById<Button>(R.id.camera_take).setOnClickListener {
            // When permission has to be requested, no photo is taken on this tap.
            checkPermisssion(permissionCamera, 1, next = { takePhoto.launch(null) })
        }
    }

    override fun initData() {
    }
}
