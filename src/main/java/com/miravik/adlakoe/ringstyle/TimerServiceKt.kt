@file:JvmName("TimerServiceKt")

package com.miravik.adlakoe.ringstyle

import android.content.Context
import android.content.Intent
import android.os.Build

fun startTimerService(context: Context) {
    val serviceIntent = Intent(context, TimerService::class.java)
    // From API 26 a background start needs startForegroundService, and the service must then call
    // startForeground promptly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(serviceIntent)
    } else {
        context.startService(serviceIntent)
    }
}
