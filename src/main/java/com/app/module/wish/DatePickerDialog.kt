/*
 * Shows a DatePicker inside the box frame of the shared wish_dialog layout and hands the chosen
 * date to an optional listener when sure is tapped.
 */
package com.app.module.wish

import android.app.Dialog
import android.content.Context
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.TextView
import com.solvora.qr.ewmssx.R

/** Picks a date; month is 1–12 both in and out. A year of 0 (no date yet) starts at today. */
class DatePickerDialog(context: Context, year: Int, month: Int, day: Int) :
    Dialog(context, R.style.kaiau_liwtlhx_abxitbo_xzbkza) {
    interface OnClickListener {
        fun sure(year: Int, month: Int, day: Int)
    }

    private var listener: OnClickListener? = null

    fun setOnSureListener(listener: OnClickListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.wish_dialog)
        findViewById<TextView>(R.id.wish_dialog_title).text = "选择完成日期"
        val date = if (year == 0) DateUtils.getCurrentDate() else intArrayOf(year, month, day)
        // DatePicker counts months from 0, so the 1–12 month is lowered by one here and raised
        // again in the sure handler; for example, 3 becomes 2 for March.
        val picker = DatePicker(context).apply { updateDate(date[0], date[1] - 1, date[2]) }
        findViewById<FrameLayout>(R.id.wish_dialog_box).addView(picker)
        findViewById<TextView>(R.id.wish_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.wish_dialog_sure).setOnClickListener {
            // If no listener is set, sure only closes the dialog.
            listener?.sure(picker.year, picker.month + 1, picker.dayOfMonth)
            dismiss()
        }
    }
}
