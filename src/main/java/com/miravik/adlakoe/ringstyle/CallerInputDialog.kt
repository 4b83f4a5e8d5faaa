/*
 * A full-width dialog with no enter or exit animation that asks for one line of text: a caller
 * name for type 0 (text, at most 8 characters) or a caller number for type 1 (digits, at most 11).
 * init sets the label, hint, length limit and keyboard for the type. It also removes spaces as
 * they are typed and loads a native ad into a container. Confirm rejects empty input with a toast,
 * then passes the text to the listener from setSureListener and dismisses, while cancel only
 * dismisses.
 */
package com.miravik.adlakoe.ringstyle

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dialogkit.core.BaseDialog
import com.viewkit.ext.click
import com.ads.loader.loadGGNative
import com.toolkit.utils.StringUtils
import com.toolkit.utils.ToastUtils
import com.solvora.qr.ewmssx.R

class CallerInputDialog(private val activity: Activity,private val type:Int = 0):BaseDialog(activity) {
    override fun setWidthScale() = 1f

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId() = R.layout.dcop_cwbjtv_trtmzmq

    override fun init() {
        loadGGNative(activity,findViewById<FrameLayout>(R.id.kgba_pbnoe_zlihd_dujmko),1)
        // Only types 0 and 1 configure the field; any other value leaves the label, hint, limit
        // and keyboard as the layout defines them.
        when(type){
            0 ->{
                findViewById<TextView>(R.id.zrryi_whjsr_zmvsmc).text = "来电人"
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).hint = "请输入来电人"
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(8))
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).inputType = InputType.TYPE_CLASS_TEXT
            }
            1 ->{
                findViewById<TextView>(R.id.zrryi_whjsr_zmvsmc).text = "来电号码"
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).hint = "请输入来电号码"
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).filters =  arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Strips any spaces typed or pasted into the field
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val str = p0.toString()

                // setText below fires this callback again, but the rebuilt text has no spaces, so
                // this check ends the recursion. Example: "a b c" splits into "a", "b", "c" and is
                // rewritten as "abc".
                if (str.contains(" ")) {
                    val strlist: List<String>? = p0?.toString()?.split(" ")
                    val sb = StringBuffer()
                    for (i in 0..strlist!!.size - 1) {
                        sb.append(strlist[i])
                    }
                    findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg)?.setText(sb.toString())
                    // The cursor is placed at p1, the offset where the change began.
                    findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg)?.setSelection(p1)
                }
            }
        })

        findViewById<TextView>(R.id.oyth_daytouk_swmyke_ttzrzt).click {
            // The spaces have already been stripped, so a field that only ever received spaces
            // also counts as empty here.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).text.toString())){
                when(type){
                    0 -> {
                        ToastUtils.showShort("请输入来电人!")
                        return@click
                    }
                    1 -> {
                        ToastUtils.showShort("请输入来电号码!")
                        return@click
                    }
                }
            }
            // If no listener is registered, the text goes nowhere and the dialog still closes.
            mListener?.onSure(findViewById<EditText>(R.id.rdy_wlnc_zgvpof_rjrkhtg).text.toString())
            dismiss()
        }
        findViewById<TextView>(R.id.jobkd_lfbw_ipgzv_fkvqjl).click { dismiss() }
    }

    private var mListener:Listener? = null

    fun setSureListener(listener:Listener){
        mListener = listener
    }
    interface Listener{
        fun onSure(content:String)
    }
    /**
     * Deletes an insertion only when the inserted text is exactly one space; a longer insert that
     * contains spaces passes unchanged, because returning null keeps the source as typed.
     */
    class SpaceFilter : InputFilter {

        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int,
            dend: Int
        ): CharSequence? {
            return if (source == " ") {
                ""
            } else null
        }
    }
}
