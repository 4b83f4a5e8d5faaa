package com.toolkit.utils

object VersionCompare {
    /**
     * True when remote is a newer dotted version than local, e.g. ("1.0.2", "1.1") is true.
     * Missing parts count as 0; non-digits in a part are ignored.
     */
    fun isUpdata(local: String, remote: String): Boolean {
        val l = local.split(".")
        val r = remote.split(".")
        for (i in 0 until maxOf(l.size, r.size)) {
            val a = l.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val b = r.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            if (a != b) return b > a
        }
        return false
    }
}
