/*
 * Fills the shared dlg_common layout for one step of account deletion: the title, message and sure
 * label depend on type, and sure runs the caller's listener and then closes.
 */
package com.dialogs.common

import android.app.Activity
import android.widget.TextView
import com.dialogkit.core.BaseDialog
import com.solvora.qr.ewmssx.R

/** Account deletion: type 0 is the first warning, type 1 the final confirmation. */
class UnregisterDialog(activity: Activity, private val type: Int) : BaseDialog(activity) {
    private var listen: OnClickListen? = null

    fun setSurekListen(listen: OnClickListen) {
        this.listen = listen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId() = R.layout.dlg_common

    override fun setWidthScale() = 0.8f

    override fun init() {
        // Every type other than 0 gets the final-confirmation texts, not only type 1.
        if (type == 0) {
            findViewById<TextView>(R.id.dlg_title).text = "注销账户"
            findViewById<TextView>(R.id.dlg_message).text = "注销账户将清除您在本应用中的全部数据，且无法恢复。是否继续？"
            findViewById<TextView>(R.id.dlg_sure).text = "继续注销"
        } else {
            findViewById<TextView>(R.id.dlg_title).text = "确认注销"
            findViewById<TextView>(R.id.dlg_message).text = "注销后数据无法找回，应用将自动退出。确定注销吗？"
            findViewById<TextView>(R.id.dlg_sure).text = "确认注销"
        }
        findViewById<TextView>(R.id.dlg_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.dlg_sure).setOnClickListener {
            // The dialog does not move to the next step itself; each step's listener decides what
            // follows.
            listen?.onClickAgree()
            dismiss()
        }
    }
}
