/*
 * Shows an update offer on the shared dlg_common layout: the title carries versionId, the message
 * body, and sure sends an ACTION_VIEW intent for url.
 */
package com.dialogs.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dialogkit.core.BaseDialog
import com.solvora.qr.ewmssx.R

/**
 * Offers version versionId; update opens url in a browser. A must-update has no cancel button,
 * cannot be cancelled and stays open after update.
 */
class VersionUpdateDialog(
    activity: Activity,
    private val versionId: String,
    private val body: String,
    private val url: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getContentViewId() = R.layout.dlg_common

    override fun setWidthScale() = 0.8f

    override fun init() {
        // With mustUpdate, back and outside taps are ignored, the cancel button is gone and sure
        // leaves the dialog up, so nothing in the dialog closes it.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.dlg_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.dlg_message).text = body
        findViewById<TextView>(R.id.dlg_cancel).text = "以后再说"
        findViewById<TextView>(R.id.dlg_cancel).visibility = if (mustUpdate) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.dlg_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.dlg_sure).text = "立即更新"
        findViewById<TextView>(R.id.dlg_sure).setOnClickListener {
            // What opens depends on which installed app handles the url's scheme.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (!mustUpdate) dismiss()
        }
    }
}
