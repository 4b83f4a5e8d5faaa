/*
 * Runs the fake-call countdown in a foreground service that startTimerService launches. TimerState
 * events from EventBus drive it: Start begins a chain of tick calls one second apart, while Pause
 * and Idle cancel the chain. Each tick stores its state in TimerStore and posts it, and the last
 * tick opens CallAlertActivity with the Start event's details.
 */
package com.miravik.adlakoe.ringstyle

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

fun startTimerService(context: Context) {
    val serviceIntent = Intent(context, TimerService::class.java)
    // From API 26 a background start needs startForegroundService, and the service must then call
    // startForeground promptly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(serviceIntent)
    } else {
        context.startService(serviceIntent)
    }
}

/**
 * Counts a fake call down once a second. Start (re)starts the count, Pause keeps the ticks left as
 * Paused, Idle drops it; at zero the call screen opens.
 */
class TimerService : Service() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The latest Start event; its fields go into every Running and Finish state, and tick does
     * nothing while it is null.
     */
    private var start: TimerState.Start? = null
    /**
     * Seconds still to go, kept so the shared runnable can schedule the next tick with one less.
     */
    private var left = 0
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending tick before a new Start,
     * Pause or Idle takes effect.
     */
    private val countDown = Runnable { tick(left - 1) }

    override fun onCreate() {
        super.onCreate()
        // The channel is created by MainApplication.
        val notification = NotificationCompat.Builder(this, "timer_channel")
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle("来电计时")
            .setContentText("模拟来电计时服务运行中")
            .build()
        // Called in onCreate to meet the deadline that startForegroundService sets.
        startForeground(TimerStore.TIMER_NOTIF_ID, notification)
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Start) {
        handler.removeCallbacks(countDown)
        start = state
        tick(state.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Pause) {
        handler.removeCallbacks(countDown)
        // The Paused state takes its values from the Pause event, not from left.
        val paused = TimerState.Paused(state.duration, state.people, state.number, state.isVoice, state.vibration, state.style)
        TimerStore.timerState = paused
        EventBus.getDefault().post(paused)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
        handler.removeCallbacks(countDown)
        TimerStore.timerState = TimerState.Idle
    }

    private fun tick(seconds: Int) {
        val s = start ?: return
        left = seconds
        // For duration 3, Running 3, 2 and 1 are posted a second apart, then tick(0) finishes; a
        // Start of 0 or less finishes at once.
        if (seconds > 0) {
            val running = TimerState.Running(seconds, s.people, s.number, s.isVoice, s.vibration, s.style)
            TimerStore.timerState = running
            EventBus.getDefault().post(running)
            handler.postDelayed(countDown, 1000)
            return
        }
        TimerStore.timerState = TimerState.Finished
        TimerStore.timerEnd = true
        EventBus.getDefault().post(TimerState.Finish(s.duration, s.people, s.number, s.isVoice, s.vibration, s.style))
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        startActivity(Intent(this, CallAlertActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("people", s.people).putExtra("number", s.number).putExtra("voice", s.isVoice)
            .putExtra("vibration", s.vibration).putExtra("style", s.style))
    }

    override fun onDestroy() {
        handler.removeCallbacks(countDown)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
