/*
 * Shows msg as a short toast through MainApplication.CONTEXT.
 */
package com.toolkit.utils

import android.widget.Toast
import com.mainapp.app.MainApplication

object ToastUtils {
    fun showShort(msg: String?) {
        Toast.makeText(MainApplication.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    }
}
