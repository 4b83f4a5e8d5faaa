/*
 * Gets a Baidu OCR access token from an AK and SK pair. When either stored value is empty, it
 * first fetches the pair from an account service and caches it with SpUtils. initOcr keeps the
 * context and listeners in this object's shared fields, then takes one of two paths that both end
 * in initData, unless the account fetch fails. Every outcome sets AgreementUtil.gotToken and
 * notifies any given listeners: true and the token on success, false and an empty string on
 * failure. Since the fields are shared, a second initOcr call replaces the listeners of one still
 * pending.
 */
package com.daltetec.app.ocr

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.settings.prefs.AgreementUtil
import com.toolkit.utils.SpUtils
import com.toolkit.utils.StringUtils
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro

object OcrInitializer {

    /**
     * Null listeners are skipped, and each initOcr call overwrites both, even with null.
     */
    var mListener: InitListener? = null
    var mTokenListener: TokenListener? = null

    interface InitListener {
        fun onResult(flag: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }

    /**
     * Read from SpUtils or set by the account callback, then passed to initAccessTokenWithAkSk.
     */
    var appKey: String? = null
    var secretKey: String? = null
    /**
     * Set only by initOcr, so calling initData or toToast first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    fun initOcr(
        context: Context,
        listener: InitListener? = null,
        tokenListener: TokenListener? = null
    ) {
        this.mContext = context
        this.mListener = listener
        this.mTokenListener = tokenListener

        appKey = SpUtils.getString("baidu_ak")
        secretKey = SpUtils.getString("baidu_sk")
        // If only one key is empty, both are fetched again.
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(secretKey)) {
            getAccountInfro()
        } else {
            initData()
        }
    }

    /**
     *  百度 AK SK
     *
     */
    internal fun initData() {
        OCR.getInstance(mContext).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.e("AK，SK方式获取token成功", "信息")
                AgreementUtil.gotToken = true
                if (mListener != null) {
                    mListener!!.onResult(true)
                }
                if (mTokenListener != null) {
                    mTokenListener!!.onResult(result.accessToken)
                }
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only these two codes show a toast, and any other error is only logged.
                when (error.errorCode) {
                    283504 -> {
                        toToast(mContext, "请检查网络是否连接!")
                    }
                    283602 -> {
                        toToast(mContext, "请确保不要改变设备的本地时间!")
                    }
                }

                AgreementUtil.gotToken = false
                if (mListener != null) {
                    mListener!!.onResult(false)
                }
                if (mTokenListener != null) {
                    // Failure reaches the token listener as an empty string, not null.
                    mTokenListener!!.onResult("")
                }
            }
        }, mContext, appKey, secretKey)
    }

    private fun getAccountInfro() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_COMPANY_ID", object : AccountCallBack() {
            override fun baiduInfro(ak: String?, sk: String?) {
                appKey = ak
                secretKey = sk
                // The keys are cached before the token request, so a later token failure still
                // leaves them stored and the next initOcr skips the fetch.
                SpUtils.set("baidu_ak", appKey)
                SpUtils.set("baidu_sk", secretKey)
                initData()
            }

            // Reports failure the same way as initData, but without a toast.
            override fun error() {
                AgreementUtil.gotToken = false
                if (mListener != null) {
                    mListener!!.onResult(false)
                }
                if (mTokenListener != null) {
                    mTokenListener!!.onResult("")
                }
            }
        })
    }

    /**
     * Posts the Toast to the main looper, so it can be asked for from a callback thread, which
     * goes on to the listeners at once.
     */
    internal fun toToast(context: Context, txt: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, txt, Toast.LENGTH_SHORT).show()
        }
    }

}
