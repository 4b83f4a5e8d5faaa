/*
 * Hosts three tab fragments in one container. initView wires the tab labels; initData starts at
 * once, or waits for the agreement dialog's agree callback. start shows the first tab and launches
 * the timer service. showTab keeps fragments by tag and switches visibility in one transaction.
 */
package com.solvora.qr.ewmssx

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.module.base.BaseActivity2
import com.app.module.wish.WishFragment
import com.miravik.adlakoe.ringstyle.TimerFragment
import com.miravik.adlakoe.ringstyle.startTimerService
import com.quanenex.app.home.HomeFragment
import com.settings.prefs.AgreementUtil
import com.solvora.qr.ewmssx.ui.splash.AgreementDialog

/**
 * Launcher. Until the user agrees, only the agreement dialog shows ("later" closes the app);
 * then the home, wish and fake-call tabs, and the timer service.
 */
class MainActivity : BaseActivity2() {
    /**
     * tabIds, tags and newFragment's indices line up: position i is one tab's label, fragment tag
     * and fragment.
     */
    private val tabIds = intArrayOf(R.id.main_tab_home, R.id.main_tab_wish, R.id.main_tab_call)
    private val tags = arrayOf("home", "wish", "call")

    override fun setLayoutId() = R.layout.main_activity

    override fun initView(savedInstanceState: Bundle?) {
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { showTab(i) } }
    }

    override fun initData() {
        if (AgreementUtil.isAgreed()) {
            start()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementUtil.saveAgreement(true)
                    start()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    /**
     * Runs only after agreement is stored, so the timer service never starts before the user
     * agrees.
     */
    private fun start() {
        showTab(0)
        startTimerService(this)
    }

    /** Shows tab index (made on first use) and hides the others. */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tags.forEachIndexed { i, tag ->
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            if (i == index) {
                // Looking fragments up by tag lets an existing one be shown again instead of being
                // created and added a second time.
                if (fragment == null) transaction.add(R.id.main_container, newFragment(i), tag) else transaction.show(fragment)
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
            // For example, showTab(1) colours the wish label blue and the home and call labels
            // grey.
            findViewById<TextView>(tabIds[i]).setTextColor(Color.parseColor(if (i == index) "#3257FF" else "#999999"))
        }
        // commit schedules the add, show and hide steps on the main thread; they are not applied
        // during this call.
        transaction.commit()
    }

    /**
     * Any index other than 0 or 1 gives the call tab's TimerFragment.
     */
    private fun newFragment(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> WishFragment()
        else -> TimerFragment()
    }
}
