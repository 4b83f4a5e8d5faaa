package com.toolkit.utils

object HistoryUtil {
    /** Removes the records kept for the user: the wish list and the fake-call timer. */
    fun clearHistory() {
        listOf("wish_list", "wish_id", "timer_state", "timer_seconds", "timer_end").forEach {
            SpUtils.remove(it)
        }
    }
}
