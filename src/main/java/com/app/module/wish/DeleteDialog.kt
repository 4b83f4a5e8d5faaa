/*
 * A yes/no dialog on the shared wish_dialog layout: cancel only closes it, while sure closes it
 * and then calls the listener.
 */
package com.app.module.wish

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.solvora.qr.ewmssx.R

/** Asks before a wish is deleted. */
class DeleteDialog(context: Context) : Dialog(context, R.style.kaiau_liwtlhx_abxitbo_xzbkza) {
    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.wish_dialog)
        findViewById<TextView>(R.id.wish_dialog_title).text = "确定删除这个心愿吗？"
        findViewById<TextView>(R.id.wish_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.wish_dialog_sure).setOnClickListener {
            // The dialog is dismissed before the listener runs, and with no listener sure acts
            // like cancel.
            dismiss()
            listener?.sure()
        }
    }
}
