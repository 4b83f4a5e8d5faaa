package com.toolkit.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.WindowCompat

object LayoutUtils {
    /**
     * Moves the view's content below the status bar: its top padding grows by the status bar
     * height, and so does its height when the layout fixes one.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * dark = true gives dark status bar icons (for light screens), false light icons.
     */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = dark
    }
}
