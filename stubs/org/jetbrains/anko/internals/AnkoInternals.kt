// Stands in for Anko's org.jetbrains.anko.internals.AnkoInternals (anko-commons), which is no longer served.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    /** Opens [activity] from [ctx], each pair of [params] an extra (String, Int, Boolean, Long... as Serializable). */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(Intent(ctx, activity).apply { params.forEach { (key, value) -> putExtra(key, value as Serializable?) } })
    }
}
