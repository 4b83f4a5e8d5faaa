/*
 * Sets up process-wide state at startup: a static Context, SpUtils storage, Koin with the
 * FeedbackViewModel factory, and the notification channel the timer uses.
 */
package com.mainapp.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.feature.viewmodel.FeedbackViewModel
import com.toolkit.utils.SpUtils
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class MainApplication : Application() {

    companion object {
        /**
         * Assigned first in onCreate; ApiClient reads it to open assets, so it cannot be used
         * before the Application is created.
         */
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        SpUtils.init(this)
        // One Koin per Application instance: a test run creates several in one process.
        stopKoin()
        startKoin {
            androidContext(this@MainApplication)
            modules(module { viewModel { FeedbackViewModel() } })
        }
        // The channel TimerService posts its countdown notification to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name and description, so
            // repeating this on every start does no harm.
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("timer_channel", "来电计时", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }
}
