package com.toolkit.utils

import android.provider.Settings
import com.mainapp.app.MainApplication
import java.util.UUID

object DeviceUtils {
    /**
     * The device's ANDROID_ID; without one, a random id made once and kept in SpUtils.
     */
    fun getUniqueDeviceId(): String =
        Settings.Secure.getString(MainApplication.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID)
            ?: SpUtils.getString("device_id").takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().toString().also { SpUtils.set("device_id", it) }
}
