package com.toolkit.utils

object StringUtils2 {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0
}
