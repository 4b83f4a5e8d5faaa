/*
 * Lets the user pick a countdown delay, a call style and two text values, then starts, resumes or
 * pauses a countdown by posting TimerState events on EventBus. The time and style pickers are
 * separate activities whose answers come back through onActivityResult and are written into the
 * on-screen labels. toPlayOrPause later reads those labels and both checkboxes to build each Start
 * or Pause event. The shared countdown state lives in TimerStore, which initView resets when a run
 * has ended. EventBus registration opens in initView and closes in onDestroyView.
 */
package com.miravik.adlakoe.ringstyle

import android.content.Intent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimerFragment : BaseFragment() {
    /**
     * Starts at 1 and is replaced by the "selectStyle" extra on result code 103; toPlayOrPause
     * force-unwraps it for every event it posts.
     */
    private var selectStyle: Int? = 1
    /**
     * Seconds for the next countdown, starting at 5; the start button copies it into
     * TimerStore.timerSeconds with a force-unwrap.
     */
    var selectTime: Int? = 5
    override fun setLayoutResId(): Int {
        return R.layout.nqxdoai_nurbg_zxxu
    }

    override fun initData() {

    }

    override fun initView() {
        LayoutUtils.darkMode(requireActivity(), true)
        // Subscriber methods below receive events only between this call and the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)
        // onResume reads and clears this flag, so the native ad is requested once after each
        // initView.
        SpUtils.set("isFirstMul", true)

        // Clearing a finished run back to Idle with zero seconds makes the next start press take
        // the Idle branch of toPlayOrPause.
        if (TimerStore.timerEnd) {
            TimerStore.timerState = TimerState.Idle
            TimerStore.timerSeconds = 0
            TimerStore.timerEnd = false
        }

        ClickUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.tmqzb_eeqty_dyif_ltaftzq),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter{
                        // The label reads like "5s后"; drop the two-character suffix to get the seconds
                        val intent = Intent(requireContext(), TimeSelectActivity::class.java)
                        // Example: label "15s后" has length 4, subSequence(0, 2) gives "15", and
                        // the extra is 15.
                        intent.putExtra("time", requireView().findViewById<TextView>(R.id.rda_hfiwr_uabqp_ucdf).text.subSequence(
                            0,
                            requireView().findViewById<TextView>(R.id.rda_hfiwr_uabqp_ucdf).text.length - 2
                        ).toString().toInt())
                        // Both pickers share request code 101; onActivityResult tells them apart
                        // by result code.
                        startActivityForResult(intent, 101)
                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.zqs_krryeb_mwlx_jzxmzp),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter{
                        // The style number is the last character of the label
                        val intent = Intent(requireContext(), StyleSelectActivity::class.java)
                        // Example: a label ending in "3" gives subSequence(length - 1, length) =
                        // "3", sent as 3.
                        intent.putExtra("style", requireView().findViewById<TextView>(R.id.yjj_fbvci_gpxjbma).text.subSequence(
                            requireView().findViewById<TextView>(R.id.yjj_fbvci_gpxjbma).text.length - 1,
                            requireView().findViewById<TextView>(R.id.yjj_fbvci_gpxjbma).text.length
                        ).toString().toInt())

                        startActivityForResult(intent, 101)
                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.pcta_qmjf_rrna_sujtbn),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter{
                        // Whichever dialog is confirmed writes its text into its own TextView, and
                        // toPlayOrPause reads both TextViews as the second and third Start or
                        // Pause arguments.
                        val dialog = CallerInputDialog(requireActivity(), 0)
                        dialog.setSureListener(object : CallerInputDialog.Listener {
                            override fun onSure(content: String) {
                                requireActivity().loadInter{
                                    // The label changes only when this loadInter callback runs, so
                                    // a confirmed entry reaches the timer only through it.
                                    requireView().findViewById<TextView>(R.id.rub_cbmndm_yenv).text = content
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<RelativeLayout>(R.id.vvos_opdjd_wwzf_mifqy),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadInter{
                        val dialog = CallerInputDialog(requireActivity(), 1)
                        dialog.setSureListener(object : CallerInputDialog.Listener {
                            override fun onSure(content: String) {
                                requireActivity().loadInter{
                                    requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text = content
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<TextView>(R.id.kvai_pcma_zcnit_xjprrc),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().loadFull{
                        // timerSeconds must be set before toPlayOrPause because its Idle and
                        // Finished branches read it as the countdown length.
                        stopTimer()
                        TimerStore.timerSeconds = selectTime!!
                        toPlayOrPause()
                    }
                }
            })
        requireView().findViewById<CheckBox>(R.id.ddpbo_aieor_wvif).setOnCheckedChangeListener { buttonView, isChecked ->
            requireActivity().loadInter{

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 102 carries a time and 103 a style; any other code leaves both values and
        // labels unchanged.
        if (requestCode == 101) {
            if (resultCode == 102) {
                selectTime = data?.getIntExtra("selectTime", 0)
                // Rebuilds the label in the form the time click parses back, e.g. 30 becomes
                // "30s后" and is read again as 30.
                requireView().findViewById<TextView>(R.id.rda_hfiwr_uabqp_ucdf).text = "${selectTime}s后"
            } else if (resultCode == 103) {
                selectStyle = data?.getIntExtra("selectStyle", 0)
                // The number sits at the end of the label so the style click can read it back from
                // the last character.
                requireView().findViewById<TextView>(R.id.yjj_fbvci_gpxjbma).text = "来电样式$selectStyle"
            }
        }
    }

    /**
     * Posts Idle for subscribers and removes the notification whose id TimerStore defines.
     */
    fun stopTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        TimerStore.hideNotification(TimerStore.TIMER_NOTIF_ID)
    }

    /**
     * Idle and Finished start a full run from TimerStore.timerSeconds, Paused resumes from its
     * saved tick, and Running posts Pause with its current tick. Each event carries the same two
     * label texts, two checkbox states and selectStyle, and any other state posts nothing.
     */
    fun toPlayOrPause() {
        when (val state = TimerStore.timerState) {
            is TimerState.Idle -> {
                EventBus.getDefault().post(TimerState.Start(TimerStore.timerSeconds, requireView().findViewById<TextView>(R.id.rub_cbmndm_yenv).text.toString(),requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text.toString(),requireView().findViewById<CheckBox>(R.id.ddpbo_aieor_wvif).isChecked,requireView().findViewById<CheckBox>(R.id.fxhf_pouor_xfwbg).isChecked,selectStyle!!))
            }

            is TimerState.Paused -> {
                EventBus.getDefault().post(TimerState.Start(state.tick, requireView().findViewById<TextView>(R.id.rub_cbmndm_yenv).text.toString(),requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text.toString(),requireView().findViewById<CheckBox>(R.id.ddpbo_aieor_wvif).isChecked,requireView().findViewById<CheckBox>(R.id.fxhf_pouor_xfwbg).isChecked,selectStyle!!))
            }

            is TimerState.Running -> {
                EventBus.getDefault().post(TimerState.Pause(state.tick, requireView().findViewById<TextView>(R.id.rub_cbmndm_yenv).text.toString(),requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text.toString(),requireView().findViewById<CheckBox>(R.id.ddpbo_aieor_wvif).isChecked,requireView().findViewById<CheckBox>(R.id.fxhf_pouor_xfwbg).isChecked,selectStyle!!))
            }

            is TimerState.Finished -> {
                EventBus.getDefault().post(TimerState.Start(TimerStore.timerSeconds, requireView().findViewById<TextView>(R.id.rub_cbmndm_yenv).text.toString(),requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text.toString(),requireView().findViewById<CheckBox>(R.id.ddpbo_aieor_wvif).isChecked,requireView().findViewById<CheckBox>(R.id.fxhf_pouor_xfwbg).isChecked,selectStyle!!))
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag set in initView makes this branch run on the first resume only; later resumes
        // skip the ad request.
        if (SpUtils.getBoolean("isFirstMul")) {
            SpUtils.set("isFirstMul", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.kgba_pbnoe_zlihd_dujmko))
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {

    }

    /**
     * Turns a Finish event into the Finished object for other subscribers, but only while this
     * fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        EventBus.getDefault().post(TimerState.Finished)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so a recreated view can register again without
        // a duplicate subscription.
        EventBus.getDefault().unregister(this)
    }

}
