// Stands in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent, which is not to be had:
// an event is written to the log instead of being sent to Umeng.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", "onEvent: $eventId")
    }
}
