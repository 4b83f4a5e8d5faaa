package com.toolkit.utils

object TimeUtils {
    /** The current time in milliseconds. */
    fun getCurrentTime(): Long = System.currentTimeMillis()
}
