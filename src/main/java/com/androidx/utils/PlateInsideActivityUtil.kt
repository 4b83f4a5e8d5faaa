package com.androidx.utils

import android.app.Activity
import java.util.Stack

/** The stack of open activities. */
class PlateInsideActivityUtil private constructor() {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.push(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /** Finishes every open activity, which closes the app. */
    fun popAllActivity() {
        while (activityStack.isNotEmpty()) {
            activityStack.pop().finish()
        }
    }

    companion object {
        private val instance = PlateInsideActivityUtil()

        fun getInstance() = instance
    }
}
