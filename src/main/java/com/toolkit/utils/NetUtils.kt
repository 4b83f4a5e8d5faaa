package com.toolkit.utils

import android.content.Context
import android.net.ConnectivityManager
import com.mainapp.app.MainApplication

/** True when the active network is connected. */
fun isInternetAvailable(): Boolean {
    val cm = MainApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo?.isConnected == true
}
