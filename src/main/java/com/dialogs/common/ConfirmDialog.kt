/*
 * Fills the shared dlg_common layout with the revoke texts at 80% of the screen width; the caller
 * decides what revoking does through setSureListen.
 */
package com.dialogs.common

import android.app.Activity
import android.widget.TextView
import com.dialogkit.core.BaseDialog
import com.solvora.qr.ewmssx.R

/** Asks the user to confirm revoking the agreement; sure calls onClickSure and closes. */
class ConfirmDialog(activity: Activity) : BaseDialog(activity) {
    private var listen: OnClickListen? = null

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    interface OnClickListen {
        fun onClickSure()
    }

    override fun getContentViewId() = R.layout.dlg_common

    override fun setWidthScale() = 0.8f

    override fun init() {
        findViewById<TextView>(R.id.dlg_title).text = "撤销协议"
        findViewById<TextView>(R.id.dlg_message).text = "撤销后将清除您在本应用中的数据并退出应用，确定撤销吗？"
        findViewById<TextView>(R.id.dlg_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.dlg_sure).setOnClickListener {
            // The listener runs before the exit animation starts; with no listener set, sure only
            // closes the dialog.
            listen?.onClickSure()
            dismiss()
        }
    }
}
