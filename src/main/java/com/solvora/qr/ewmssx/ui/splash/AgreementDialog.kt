/*
 * Shows a consent dialog with a welcome title and body text in which two bracketed titles are
 * tappable links that open the privacy policy and user agreement pages. Callers go through
 * showAgreementDialog, which stores the AgreementCallBack and sets the owner activity that the
 * back key closes. The "later" button only reports onDelay, while the agree animation view reports
 * onAgree and then dismisses. Every link tap logs an analytics event and stores a flag through
 * SpUtils before the page opens.
 */
package com.solvora.qr.ewmssx.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.toolkit.utils.SpUtils
import com.toolkit.utils.SpanBuilder
import com.solvora.qr.ewmssx.R
import com.app.module.web.WebHelper
import com.umeng.analytics.MobclickAgent

class AgreementDialog : Dialog {

    private var callBack: AgreementCallBack? = null

    fun setCallBack(callBack: AgreementCallBack?) {
        this.callBack = callBack
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ozdbyye_ebng)
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own background show, and the window
        // spans the full width with height sized to content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {

        findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = "欢迎使用${context.getString(R.string.app_name)}"
        val tvInfo = findViewById<TextView>(R.id.qxjof_lhvc_pqkzdn)
        // A transparent highlight color keeps the link text from showing a colored box when
        // tapped.
        tvInfo.highlightColor = Color.TRANSPARENT
        SpanBuilder.with(findViewById(R.id.qxjof_lhvc_pqkzdn)).append(
            "根据《常见类型移动互联网应用程序必要个人信息范围规定》，${context.getString(R.string.app_name)}为实用工具类APP，" +
                    "基本功能服务为“二维码扫描、制作、美化”。"
        ).append("\n\n在您使用我们产品前，请仔细阅读").append("《隐私政策》").setForegroundColor(
            Color.parseColor("#3257FF")
        ).setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //隐私政策
                MobclickAgent.onEvent(context, "privacy")
                Helper.showPrivacy(context)
            }

            // The link is drawn in #298EE7 with an underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#298EE7")
                ds.isUnderlineText = true
            }
        }).append("和").append("《用户服务协议》").setForegroundColor(
            Color.parseColor("#3257FF")
        ).setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //用户协议
                MobclickAgent.onEvent(context, "user_agreement")
                Helper.showAgreement(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#298EE7")
                ds.isUnderlineText = true
            }
        }).append("全部条款。您同意隐私政策仅代表您已了解应用提供的功能。无须个人信息，即可使用基本功能服务。").create()

        //稍后同意
        findViewById<TextView>(R.id.jobkd_lfbw_ipgzv_fkvqjl).setOnClickListener {
            // The dialog stays open here; only the callback is told to wait.
            callBack!!.onDelay()
        }
        //同意
        findViewById<LottieAnimationView>(R.id.jkauy_cvocooq_oknobvh_wsqhzi)
            .setOnClickListener {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                callBack!!.onAgree()
                dismiss()
            }
    }

    // Back key closes the owning activity; every key event is consumed
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ownerActivity is null unless it was set, as showAgreementDialog does, so then the
            // back key does nothing and the dialog stays up.
            ownerActivity?.finish()
        }
        return true
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // With a null activity no dialog appears and neither callback method is ever called.
            if (activity == null) return
            val dialog = AgreementDialog(activity).apply {
                setCallBack(callBack)
                ownerActivity = activity
            }
            dialog.show()
        }
    }

    /**
     * The dialog's buttons report the user's choice through this interface: onAgree is followed by
     * dismissal, while onDelay leaves the dialog showing.
     */
    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    object Helper {
        fun showAgreement(context: Context) {
            // Both helpers set the same "agreementDialogIsClick" key to true, so the stored flag
            // is true after either link has been opened.
            SpUtils.set("agreementDialogIsClick", true)
            WebHelper.showWeb(
                context,
                "user_agreement",
                "用户协议",
                1
            )
        }

        fun showPrivacy(context: Context) {
            SpUtils.set("agreementDialogIsClick", true)
            WebHelper.showWeb(
                context,
                "privacy_agreement",
                "隐私政策",
                1
            )
        }
    }
}
