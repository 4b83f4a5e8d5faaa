package com.toolkit.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The CHANNEL meta-data of the manifest, "" when it has none. */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
}
