/*
 * Reads the installed app's version name through MainApplication.CONTEXT, giving "" when none is
 * reported.
 */
package com.toolkit.utils

import com.mainapp.app.MainApplication

object AppInfo {
    fun getAppVersionName(): String {
        val context = MainApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
