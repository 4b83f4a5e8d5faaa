/*
 * Checks a first launch with no saved agreement: a dialog is shown and agreement is unsaved.
 * Clicking the dialog's button saves agreement, shows HomeFragment and starts a service whose
 * class name ends in TimerService. Tab clicks then swap which single fragment is visible.
 */
package com.solvora.qr.ewmssx

import android.widget.TextView
import com.app.module.wish.WishFragment
import com.miravik.adlakoe.ringstyle.TimerFragment
import com.quanenex.app.home.HomeFragment
import com.settings.prefs.AgreementUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun firstRunAgreesThenShowsEachTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(AgreementUtil.isAgreed())

        dialog.findViewById<android.view.View>(R.id.jkauy_cvocooq_oknobvh_wsqhzi).performClick()
        // Runs posted work so fragment changes are applied before checking.
        ShadowLooper.idleMainLooper()
        assertTrue(AgreementUtil.isAgreed())
        val fm = activity.supportFragmentManager
        // single fails if no fragment, or more than one, is visible.
        assertTrue(fm.fragments.single { it.isVisible } is HomeFragment)
        assertTrue(shadowOf(activity).nextStartedService.component!!.className.endsWith("TimerService"))

        activity.findViewById<TextView>(R.id.main_tab_wish).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fm.fragments.single { it.isVisible } is WishFragment)
        activity.findViewById<TextView>(R.id.main_tab_call).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fm.fragments.single { it.isVisible } is TimerFragment)
    }
}
