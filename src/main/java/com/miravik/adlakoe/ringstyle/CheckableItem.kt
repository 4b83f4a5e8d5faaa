package com.miravik.adlakoe.ringstyle

/**
 * One call style in the style grid: its style id, its picture and whether it is checked.
 */
data class CheckableItem(val style: Int, val resource: Int, var isCheck: Boolean)
