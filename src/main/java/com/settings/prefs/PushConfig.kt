/*
 * A single shared instance whose push flag is read from and written to SpUtils under the key
 * "push" on each access.
 */
package com.settings.prefs

import com.toolkit.utils.SpUtils

/** The personalised push switch, kept in SpUtils. */
class PushConfig private constructor() {
    val push: Boolean
        get() = SpUtils.getBoolean("push")

    fun setPush(push: Boolean) = SpUtils.set("push", push)

    companion object {
        private val instance = PushConfig()

        fun getInstance() = instance
    }
}
