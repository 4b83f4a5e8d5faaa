package com.miravik.adlakoe.ringstyle

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.mainapp.app.MainApplication
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.ui.mulcall.gson.StateWrapper
import com.solvora.qr.ewmssx.ui.mulcall.gson.gson

object TimerStore {


	/**
	 * Fixed id for the timer notification, for use with hideNotification.
	 */
	const val TIMER_NOTIF_ID = 9999

	/**
	 * Set timer state
	 * @param state TimerState
	 */
	var timerState: TimerState set(state) {
		// The state is wrapped in StateWrapper, and getTimerState reads back the same wrapper, so
		// both must change together.
		SpUtils.set("timer_state", gson.toJson(StateWrapper(state)))
	}

	/**
	 * Get timer state, [TimerState.Idle] when none is stored
	 */
	get() {
		val json = SpUtils.getString("timer_state")
		// If nothing is stored yet, this returns Idle instead of parsing an empty string.
		if (TextUtils.isEmpty(json)) {
			return TimerState.Idle
		}
		return gson.fromJson(json,StateWrapper::class.java).state
	}

	/**
	 * set timer seconds
	 * @param time Int
	 */
	var timerSeconds: Int set(time) {
		SpUtils.set("timer_seconds", time);
	}

	/**
	 * get timer seconds
	 */
	get() {
		return SpUtils.getInt("timer_seconds")
	}

	/**
	 * set timer end flag
	 */
	var timerEnd: Boolean set(isEnd) {
		SpUtils.set("timer_end",isEnd);
	}


	/**
	 * get timer end flag
	 */
	get() {
		return SpUtils.getBoolean("timer_end");
	}

	/**
	 * Cancels the notification with the given id
	 */
	fun hideNotification(id: Int) {
		val manager =
			MainApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Cancelling an id that is not showing has no effect.
		manager.cancel(id)
	}

}
