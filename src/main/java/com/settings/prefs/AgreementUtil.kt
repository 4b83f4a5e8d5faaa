package com.settings.prefs

import com.toolkit.utils.SpUtils

object AgreementUtil {
    /** Whether the OCR access token has been obtained (set by OcrInitializer). */
    var gotToken = false

    /** Keeps whether the user has agreed to the privacy policy and user agreement. */
    fun saveAgreement(agree: Boolean) = SpUtils.set("agreement", agree)

    fun isAgreed(): Boolean = SpUtils.getBoolean("agreement")
}
