/*
 * Robolectric tests for the fake-call feature: caller name and number dialogs, delay and style
 * screens returning results to MainActivity, the countdown in TimerService, the ringing
 * CallAlertActivity, and TimerStore keeping each TimerState. Timer progress is observed both in
 * TimerStore and in the EventBus events collected by Seen. Simulated time moves only through pass,
 * which taps also call. tearDown destroys any service a test built and unregisters Seen, so
 * neither carries over to the next test.
 */
package com.miravik.adlakoe.ringstyle

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.os.Vibrator
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvora.qr.ewmssx.MainActivity
import com.solvora.qr.ewmssx.R
import com.solvora.qr.ewmssx.follow
import com.solvora.qr.ewmssx.startApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class FakeCallJobsTest {
    /**
     * EventBus subscriber recording Running and Finish states in arrival order; only the countdown
     * test registers it.
     */
    class Seen {
        val events = mutableListOf<TimerState>()
        @Subscribe fun on(e: TimerState.Running) { events += e }
        @Subscribe fun on(e: TimerState.Finish) { events += e }
    }

    private val seen = Seen()
    /**
     * Set when a test builds TimerService, so tearDown can destroy it.
     */
    private var service: ServiceController<TimerService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        if (EventBus.getDefault().isRegistered(seen)) EventBus.getDefault().unregister(seen)
    }

    /**
     * Moves the main looper clock forward by ms, running everything that falls due in that span.
     */
    private fun pass(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
    /**
     * Each tap is followed by 600 ms of simulated time, so taps in a row are at least that far
     * apart and count toward any timing that follows.
     */
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { pass(600) }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Only the attached child rows of the RecyclerView, in child order.
     */
    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    /**
     * The resource id a drawable was created from, used to tell selected icons and call images
     * apart.
     */
    private fun res(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun callTab(): MainActivity = startApp().also { tap(it, R.id.main_tab_call) }

    /**
     * Checks that child finished with code, then delivers its result intent to main as the result
     * for request and runs what that posts.
     */
    private fun giveBack(main: MainActivity, request: Intent, child: Activity, code: Int) {
        assertTrue(child.isFinishing)
        assertEquals(code, shadowOf(child).resultCode)
        shadowOf(main).receiveResult(request, code, shadowOf(child).resultIntent)
        pass(0)
    }

    /** Starts the app's TimerService, runs the default 5 s call and opens the call screen. */
    private fun ringFromApp(main: MainActivity): Intent {
        // Built from the intent main itself started, so the service receives the app's own start
        // intent.
        service = Robolectric.buildService(TimerService::class.java, shadowOf(main).nextStartedService).create()
        tap(main, R.id.kvai_pcma_zcnit_xjprrc)
        // With the 600 ms from tap this makes 5.6 s, past the 5 s countdown, so the call screen's
        // intent is now the next started activity.
        pass(5000)
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun callerNameAndNumberThroughTheDialog() {
        val main = callTab()
        // For one dialog row: confirming while empty shows a toast and keeps the dialog open, then
        // the input type is checked, characters are typed one at a time at the cursor, and
        // confirming again closes the dialog.
        fun enter(row: Int, toast: String, type: Int, typed: String) {
            tap(main, row)
            val d = ShadowDialog.getLatestDialog()
            val edit = d.findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg)
            d.findViewById<View>(R.id.oyth_daytouk_swmyke_ttzrzt).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(d.isShowing)
            assertEquals(type, edit.inputType)
            // Inserting into the Editable runs the field's input filters on every character.
            typed.forEach { edit.text.insert(edit.selectionEnd, it.toString()) }
            d.findViewById<View>(R.id.oyth_daytouk_swmyke_ttzrzt).performClick()
            assertFalse(d.isShowing)
        }
        enter(R.id.pcta_qmjf_rrna_sujtbn, "请输入来电人!", InputType.TYPE_CLASS_TEXT, "王 小 明abcdefg")
        // Spaces are filtered out and the name stops at its first eight non-space characters.
        assertEquals("王小明abcde", text(main, R.id.rub_cbmndm_yenv))
        enter(R.id.vvos_opdjd_wwzf_mifqy, "请输入来电号码!", InputType.TYPE_CLASS_NUMBER, "139a 1234 5678 9")
        // Letters and spaces are dropped and only the first eleven digits stay, so the final typed
        // 9 is lost.
        assertEquals("13912345678", text(main, R.id.txm_uefqc_suog))
    }

    @Test
    fun delayAndStyleArePickedOnTheirScreens() {
        val main = callTab()
        // The delay screen runs twice: starting from row 0 it picks row 3, then starting from row
        // 3 it picks row 1, so the mark must follow the previous choice.
        for ((now, pick) in listOf(0 to 3, 3 to 1)) {
            tap(main, R.id.tmqzb_eeqty_dyif_ltaftzq)
            // Peeking leaves the intent queued for follow; request is kept so giveBack can answer
            // it.
            val request = shadowOf(main).peekNextStartedActivity()
            val times = follow<TimeSelectActivity>(main)
            val list = rows(times, R.id.mwt_diax_axdf_wrwl)
            assertEquals(listOf(5, 10, 20, 30, 40).map { "${it}s后" }, list.map { it.findViewById<TextView>(R.id.ppvmu_gdtfi_dfda).text.toString() })
            // Only the current choice shows the selected icon resource.
            assertEquals(List(5) { it == now }, list.map { res(it.findViewById(R.id.xuje_cftpiuj_rfovt)) == R.mipmap.myfrash_onjedpv })
            list[pick].performClick()
            // The delay screen returns code 102, and main shows the chosen seconds.
            giveBack(main, request, times, 102)
            assertEquals(listOf(5, 10, 20, 30, 40)[pick].toString() + "s后", text(main, R.id.rda_hfiwr_uabqp_ucdf))
        }
        // On the style screen the first row is marked by default; clicking row 2 moves the mark,
        // and confirming returns 103 with label style 3 (position 2 plus one).
        tap(main, R.id.zqs_krryeb_mwlx_jzxmzp)
        val request = shadowOf(main).peekNextStartedActivity()
        val styles = follow<StyleSelectActivity>(main)
        fun marks() = rows(styles, R.id.bcv_baexey_hsteww).map { it.findViewById<View>(R.id.bqybb_phyud_emvj).visibility == View.VISIBLE }
        assertEquals(listOf(true, false, false, false), marks())
        rows(styles, R.id.bcv_baexey_hsteww)[2].performClick()
        pass(0)
        assertEquals(listOf(false, false, true, false), marks())
        styles.findViewById<View>(R.id.lotk_ougyn_npndevj_jvcrxg).performClick()
        giveBack(main, request, styles, 103)
        assertEquals("来电样式3", text(main, R.id.yjj_fbvci_gpxjbma))
        // Reopening and confirming without a click keeps style 3, so the screen starts from the
        // saved choice.
        tap(main, R.id.zqs_krryeb_mwlx_jzxmzp)
        val again = shadowOf(main).peekNextStartedActivity()
        val kept = follow<StyleSelectActivity>(main)
        kept.findViewById<View>(R.id.lotk_ougyn_npndevj_jvcrxg).performClick()
        giveBack(main, again, kept, 103)
        assertEquals("来电样式3", text(main, R.id.yjj_fbvci_gpxjbma))
    }

    @Test
    fun startCountsDownInTheServiceAndOpensTheCall() {
        // Opening the call tab starts TimerService; building it puts up a foreground notification
        // with TimerStore.TIMER_NOTIF_ID.
        val main = callTab()
        val started = shadowOf(main).nextStartedService
        assertEquals(TimerService::class.java.name, started.component!!.className)
        service = Robolectric.buildService(TimerService::class.java, started).create()
        val fg = shadowOf(service!!.get())
        assertEquals(TimerStore.TIMER_NOTIF_ID, fg.lastForegroundNotificationId)
        assertEquals("模拟来电计时服务运行中", fg.lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        EventBus.getDefault().register(seen)
        fun run(t: Int) = TimerState.Running(t, "妈妈", "13800138000", true, true, 1)
        // Worked timing: the tap passes 600 ms and 1400 more make 2 s, so the 5 s countdown, one
        // step per second, reads 3.
        tap(main, R.id.kvai_pcma_zcnit_xjprrc)
        pass(1400)
        assertEquals(run(3), TimerStore.timerState)
        // A second tap restarts from 5; 600 + 3400 ms = 4 s later it reads 1, timerEnd is still
        // false and no call screen has started.
        tap(main, R.id.kvai_pcma_zcnit_xjprrc)
        pass(3400)
        assertEquals(run(1), TimerStore.timerState)
        assertFalse(TimerStore.timerEnd)
        assertNull(shadowOf(main).peekNextStartedActivity())
        // One more second ends the run: the state becomes Finished, timerEnd is set, and Finish
        // carries the starting 5 seconds.
        pass(1000)
        assertEquals(TimerState.Finished, TimerStore.timerState)
        assertTrue(TimerStore.timerEnd)
        // Events list the first run's 5, 4, 3 and then the restarted run's 5 down to 1; only one
        // Finish appears, after the second run.
        assertEquals(listOf(5, 4, 3, 5, 4, 3, 2, 1).map(::run) + TimerState.Finish(5, "妈妈", "13800138000", true, true, 1), seen.events)
        // The finished countdown starts CallAlertActivity with caller, number, sound, vibration
        // and style as extras.
        val call = shadowOf(main).nextStartedActivity
        assertEquals(CallAlertActivity::class.java.name, call.component!!.className)
        assertEquals(listOf("妈妈", "13800138000", true, true, 1), call.extras!!.let {
            listOf(it.getString("people"), it.getString("number"), it.getBoolean("voice"), it.getBoolean("vibration"), it.getInt("style"))
        })
    }

    @Test
    fun callScreenRingsVibratesAndEitherButtonStopsBoth() {
        val main = callTab()
        // Maps the asset's file descriptor to a string keyed by offset, so the DataSource built
        // here equals the one the player is given.
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
        val ring = main.assets.openFd("ring.aac").let { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }
        // Registers the ring with a 60 s duration and no preparation delay, and the create
        // listener captures the player's shadow.
        ShadowMediaPlayer.addMediaInfo(ring, ShadowMediaPlayer.MediaInfo(60000, 0))
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val screen = Robolectric.buildActivity(CallAlertActivity::class.java, ringFromApp(main)).setup()
        val alert = screen.get()
        val vibrator = shadowOf(alert.getSystemService(Vibrator::class.java))
        assertEquals("妈妈", text(alert, R.id.rub_cbmndm_yenv))
        assertEquals("13800138000", text(alert, R.id.txm_uefqc_suog))
        assertEquals(R.mipmap.cgefu_ngzicel_kzfu, res(alert.findViewById(R.id.khbch_txmesmd_ksctoiq_vvhy)))
        // Right after setup the vibrator runs the 100/200 ms pattern and the ring player is
        // started.
        assertTrue(vibrator.isVibrating)
        assertEquals(listOf(100L, 200L, 100L, 200L), vibrator.pattern.toList())
        assertEquals(ring, player!!.dataSource)
        assertEquals(State.STARTED, player!!.state)
        alert.findViewById<View>(R.id.hugad_lvmd_hqbmsr).performClick()
        assertTrue(alert.isFinishing)
        // Vibration and the player are checked only after pause, stop and destroy, when both must
        // have stopped.
        screen.pause().stop().destroy()
        assertFalse(vibrator.isVibrating)
        assertEquals(State.END, player!!.state)
    }

    @Test
    fun callScreenWithoutSoundOrVibrationShowsTheChosenStyle() {
        // Extras without voice or vibration leave the vibrator idle and create no player; style 3
        // picks its own image, and this button also finishes the screen.
        startApp()
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        val intent = Intent().putExtra("people", "老板").putExtra("style", 3)
        val alert = Robolectric.buildActivity(CallAlertActivity::class.java, intent).setup().get()
        assertEquals(R.mipmap.imimiri_qywtw, res(alert.findViewById(R.id.khbch_txmesmd_ksctoiq_vvhy)))
        assertFalse(shadowOf(alert.getSystemService(Vibrator::class.java)).isVibrating)
        assertNull(player)
        alert.findViewById<View>(R.id.syk_eameby_iodafpx_znjvr).performClick()
        assertTrue(alert.isFinishing)
    }

    @Test
    fun storeKeepsEveryStateKind() {
        // TimerStore starts at Idle, and every state kind written to it, including the Finished
        // and Idle singletons, reads back equal.
        startApp()
        assertEquals(TimerState.Idle, TimerStore.timerState)
        listOf(
            TimerState.Start(5, "a", "1", true, false, 2), TimerState.Running(4, "b", "2", false, true, 3),
            TimerState.Pause(3, "c", "3", true, true, 4), TimerState.Paused(2, "d", "4", false, false, 1),
            TimerState.Finish(1, "e", "5", true, false, 2), TimerState.Finished, TimerState.Idle,
        ).forEach {
            TimerStore.timerState = it
            assertEquals(it, TimerStore.timerState)
        }
    }
}
