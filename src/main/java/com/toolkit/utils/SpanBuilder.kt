package com.toolkit.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text for a TextView: each setXxx styles the text of the last append. create puts
 * the text in the view and makes its links clickable.
 */
class SpanBuilder private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence) = apply {
        start = builder.length
        builder.append(text)
    }

    fun setForegroundColor(color: Int) = apply { span(ForegroundColorSpan(color)) }

    fun setClickSpan(clickSpan: ClickableSpan) = apply { span(clickSpan) }

    fun create() {
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun span(what: Any) {
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        fun with(textView: TextView) = SpanBuilder(textView)
    }
}
