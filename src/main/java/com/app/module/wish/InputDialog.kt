/*
 * Adds an EditText to the box frame of the shared wish_dialog layout; sure hands the trimmed text
 * to the listener and closes, and cancel only closes.
 */
package com.app.module.wish

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.solvora.qr.ewmssx.R
import com.toolkit.utils.ToastUtils

/** Asks for a tag; an empty one is refused and the dialog stays open. */
class InputDialog(context: Context) : Dialog(context, R.style.kaiau_liwtlhx_abxitbo_xzbkza) {
    interface OnClickListener {
        fun sure(content: String)
    }

    private var listener: OnClickListener? = null

    fun setOnSureListener(listener: OnClickListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.wish_dialog)
        findViewById<TextView>(R.id.wish_dialog_title).text = "添加标签"
        // setSingleLine keeps the tag on one line, so the enter key adds no line breaks.
        val input = EditText(context).apply { hint = "请输入标签"; setSingleLine() }
        findViewById<FrameLayout>(R.id.wish_dialog_box).addView(input)
        findViewById<TextView>(R.id.wish_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.wish_dialog_sure).setOnClickListener {
            // Trimming makes input of only spaces count as empty: "   " is refused with the toast,
            // while " a " is passed on as "a".
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showShort("请输入标签")
                return@setOnClickListener
            }
            listener?.sure(text)
            dismiss()
        }
    }
}
