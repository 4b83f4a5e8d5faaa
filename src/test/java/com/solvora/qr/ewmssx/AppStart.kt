package com.solvora.qr.ewmssx

import android.app.Activity
import android.content.Intent
import com.settings.prefs.AgreementUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The app from its launcher, as a user who has agreed before. */
fun startApp(): MainActivity {
    AgreementUtil.saveAgreement(true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The screen [from] opened last, started as the system would start it. */
inline fun <reified T : Activity> follow(from: Activity): T {
    val intent: Intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == T::class.java.name) { "opened ${intent.component}" }
    return Robolectric.buildActivity(T::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
}
