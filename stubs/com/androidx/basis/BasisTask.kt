// Stands in for the maker's SDK class com.androidx.basis.BasisTask, which is not to be had. Its switch
// check exeTaskEventResultBoolen is a plain answer here: always true, so what it gates (MineActivity's
// settings row) is shown.
package com.androidx.basis

import android.content.Context

object BasisTask {
    fun exeTaskEventResultBoolen(context: Context?, event: Int): Boolean = true
}
