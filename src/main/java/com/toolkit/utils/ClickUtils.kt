package com.toolkit.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Runs event on a click, ignoring any further click on the same view within INTERVAL ms.
     */
    fun doubleClick(view: View, event: OnEvent) {
        var last = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }
}
