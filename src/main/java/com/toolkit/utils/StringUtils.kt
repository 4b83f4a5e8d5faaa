/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.toolkit.utils

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.length == 0
}
