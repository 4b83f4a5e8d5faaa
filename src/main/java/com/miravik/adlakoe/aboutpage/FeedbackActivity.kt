/*
 * Collects a feedback or complaint message plus an 11-digit phone number, lets the user pick a
 * category, and sends both through FeedbackViewModel. initView wires every listener and reads the
 * "jubao_type" extra to preset the title and category. The category lives in feedbackType: the
 * radio listener writes it and the submit click reads it, so whichever button was checked last is
 * what gets sent. startObserve closes the screen once the view model's feedback value emits.
 * showContact opens a reusable dialog with a copy-to-clipboard action.
 */
package com.miravik.adlakoe.aboutpage

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.galvivel.ksmfrsg.FeedbackRequest
import com.common.ext.isMobileNO
import com.toolkit.utils.AppInfo
import com.toolkit.utils.StringUtils
import com.toolkit.utils.SpUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.ToastUtils
import com.toolkit.utils.DeviceUtils
import com.solvora.qr.ewmssx.R
import com.app.ui.base.BaseActivity
import com.feature.viewmodel.FeedbackViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Category code put into the request: 1, 2, 3 or 99 from the radio listener. It starts at 1
     * and is preset to 2 when the screen opens with type 11.
     */
    var feedbackType = 1
    /**
     * Created on the first showContact call and reused after that, so the style passed to the
     * constructor is applied only once.
     */
    private var mDialog: Dialog? = null
    /**
     * Holds the "jubao_type" extra, or 0 when it is absent. Only the value 11 changes the setup
     * below.
     */
    var type = 1

    override fun onPause() {
        super.onPause()
        // Sets this flag to true on every pause, not only the first one.
        SpUtils.set("isFirst", true)
    }

    /**
     * 初始化View 实现对控件的初始化 以及事件绑定等
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are set to true each time initView runs.
        SpUtils.set("isFirst1", true)
        SpUtils.set("isFirst3", true)
        val titleLayout: RelativeLayout = findViewById(R.id.iazm_zufumhf_dhwib_rwlr)
        LayoutUtils.setPaddingSmart(this, titleLayout)
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }
        if (intent!=null){
            type = intent.getIntExtra("jubao_type", 0)
            // With type 11 the complaint title is used and the second button is preselected. The
            // group's change listener is only attached further down, so checking the button here
            // does not fire it. That is why feedbackType and all four text colors are set by hand
            // in this block.
            if (type == 11){
                findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = "投诉举报"
                feedbackType = 2
                findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).isChecked = true
                findViewById<RadioButton>(R.id.eqrh_wivfm_vhfr).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).setTextColor(resources.getColor(R.color.mlgvs_bnscoxg_auan_dihyiec))
                findViewById<RadioButton>(R.id.xbjwu_ppvcxnc_wavflsr_rknqqc).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                findViewById<RadioButton>(R.id.gjg_zaowaux_rfqsb_dfmuvh).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))

            }else{
                findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = "意见反馈"
            }
        }
        findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                // Uses the untrimmed length and only shows a toast; nothing here stops typing. The
                // toast repeats on every further change while the length is 200 or more.
                if (findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
                val trim = findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).text.toString().trim()
                // The count uses the trimmed text. For example, "  ab " shows "2/200". When the
                // trimmed text is empty, the counter shows "0/200" again.
                if (trim.isNotEmpty()) {
                    findViewById<TextView>(R.id.txm_uefqc_suog)
                        .text = (findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).text.toString().trim().length.toString() + "/200")
                } else {
                    findViewById<TextView>(R.id.txm_uefqc_suog).text = "0/200"
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })
        findViewById<RadioGroup>(R.id.bmg_zabh_jsry_abwvoc)
            .setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
                when (checkedId) {
                    R.id.eqrh_wivfm_vhfr -> {
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.eqrh_wivfm_vhfr).setTextColor(resources.getColor(R.color.mlgvs_bnscoxg_auan_dihyiec))
                        findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.xbjwu_ppvcxnc_wavflsr_rknqqc).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.gjg_zaowaux_rfqsb_dfmuvh).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))

                    }
                    R.id.xbjwu_ppvcxnc_wavflsr_rknqqc -> {
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.eqrh_wivfm_vhfr).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.xbjwu_ppvcxnc_wavflsr_rknqqc).setTextColor(resources.getColor(R.color.mlgvs_bnscoxg_auan_dihyiec))
                        findViewById<RadioButton>(R.id.gjg_zaowaux_rfqsb_dfmuvh).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                    }
                    R.id.rnx_ukhd_dxpic_fheqbco -> {
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.eqrh_wivfm_vhfr).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).setTextColor(resources.getColor(R.color.mlgvs_bnscoxg_auan_dihyiec))
                        findViewById<RadioButton>(R.id.xbjwu_ppvcxnc_wavflsr_rknqqc).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.gjg_zaowaux_rfqsb_dfmuvh).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                    }
                    R.id.gjg_zaowaux_rfqsb_dfmuvh -> {
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.eqrh_wivfm_vhfr).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.xbjwu_ppvcxnc_wavflsr_rknqqc).setTextColor(resources.getColor(R.color.mdaq_avtynpm_dlnagc_dibtczv))
                        findViewById<RadioButton>(R.id.gjg_zaowaux_rfqsb_dfmuvh).setTextColor(resources.getColor(R.color.mlgvs_bnscoxg_auan_dihyiec))
                    }
                }
            }
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.hsgpo_nrszv_toraugd).setOnClickListener {
            // The phone check comes first: the raw text must be exactly 11 characters and pass
            // isMobileNO. Anything else shows the invalid-number toast, even when the content is
            // also empty.
            if (findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).text.toString().length == 11
                && isMobileNO(findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).text.toString())
            ) {
                // Trimming removes every character up to and including a space, control characters
                // included. For example, content of "  \n" becomes empty and leads to this toast.
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).text.toString().trim { it <= ' ' })
                    || StringUtils.isEmpty(findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).text.toString().trim { it <= ' ' })
                    || findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).text.toString().length != 11
                ) {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                    return@setOnClickListener
                }
                // The request is built from the trimmed field values and the feedbackType at the
                // moment of the click. The radio group is not read directly.
                val request = FeedbackRequest()
                request.appSource = "ewmssx"
                request.appVersion = AppInfo.getAppVersionName()
                request.deviceId = DeviceUtils.getUniqueDeviceId()
                request.content = findViewById<EditText>(R.id.hte_nabhpt_nxieyjk).text.toString().trim { it <= ' ' }
                request.contactInformation = findViewById<EditText>(R.id.wyms_qxql_opxxzt_zdsdlo).text.toString().trim { it <= ' ' }
                request.feedbackType = feedbackType
                // This call returns nothing here; the outcome arrives through mViewModel.feedback,
                // which startObserve watches.
                mViewModel.getFeedback(request)
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
        findViewById<TextView>(R.id.xzoox_ghqb_dlyqqxl).setOnClickListener {
            showContact()
        }
    }

    /**
     * 实例化VM
     */
    override fun initVM(): FeedbackViewModel {
        // Resolves the view model through Koin's Android extension, scoped to this activity.
        return getViewModel()
    }

    /**
     * 初始化数据
     */
    override fun initData() {}

    /**
     * 观察者模式（观察数据变化 请求结果 等）
     */
    override fun startObserve() {
        // Every emitted string, whatever the result was, is shown as a toast and then closes the
        // activity. The observer is tied to this activity's lifecycle.
        mViewModel.feedback.observe(this) { s: String? ->
            ToastUtils.showShort(s)
            finish()
        }
    }

    /**
     * 设置当前 layout 布局id
     */
    override fun setLayoutId(): Int = R.layout.viilot_fhqxyzy

    /**
     * 显示联系方式弹窗，可复制联系号码
     */
    private fun showContact() {
        // The dialog object is kept between calls. Its content and listeners are set again below
        // on every call.
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.kaiau_liwtlhx_abxitbo_xzbkza)
        }
        // Setting the content view again replaces the dialog's views. The click listeners below
        // therefore have to be attached again each time.
        mDialog!!.setContentView(R.layout.oelsi_vvhhmww_ceylelp);
        mDialog!!.findViewById<View>(R.id.aknik_siimb_gmtw).setOnClickListener {
            mDialog!!.dismiss()
        }
        mDialog!!.findViewById<View>(R.id.fjtzx_bfmzg_pqahq).setOnClickListener {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Puts a fixed plain-text value on the clipboard under the label "Label". The dialog
            // stays open, and the confirmation toast uses the application context.
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            Toast.makeText(
                application,
                "复制成功",
                Toast.LENGTH_SHORT
            ).show()
        }
        // Touching outside the dialog also closes it, in addition to the close view above.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }
}
