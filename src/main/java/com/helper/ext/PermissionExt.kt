/*
 * Permission arrays for the camera and for reading images, plus an Activity helper that either
 * runs an action or asks for the missing permissions.
 */
package com.helper.ext

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

val permissionCamera = arrayOf(Manifest.permission.CAMERA)

/**
 * From Android 13 reading images needs READ_MEDIA_IMAGES; older versions use
 * READ_EXTERNAL_STORAGE.
 */
val permissionExternal =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

/** Runs next when every permission is granted; otherwise asks for them with requestCode. */
fun Activity.checkPermisssion(permissions: Array<String>, requestCode: Int, next: () -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        next()
    } else {
        // next is not called on this path; the user's answer arrives later in
        // onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}
