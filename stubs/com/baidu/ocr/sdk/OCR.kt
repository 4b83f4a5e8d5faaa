// Stands in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.OCR, which is not served: it asks the token
// address ocr_token_url of assets/server.properties (the stub server) instead of Baidu's.
package com.baidu.ocr.sdk

import android.content.Context
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.google.gson.JsonParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Properties
import kotlin.concurrent.thread

class OCR private constructor(private val tokenUrl: String) {

    /** Asks for a token on a background thread; the answer reaches listener on that thread. */
    fun initAccessTokenWithAkSk(listener: OnResultListener<AccessToken>, context: Context, ak: String?, sk: String?) {
        thread {
            val answer = try {
                val conn = URL(tokenUrl).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val form = "grant_type=client_credentials&client_id=" + URLEncoder.encode(ak.orEmpty(), "UTF-8") +
                    "&client_secret=" + URLEncoder.encode(sk.orEmpty(), "UTF-8")
                conn.outputStream.use { it.write(form.toByteArray()) }
                val body = if (conn.responseCode < 400) conn.inputStream else conn.errorStream
                JsonParser.parseString(body.bufferedReader().use { it.readText() }).asJsonObject
            } catch (e: IOException) {
                listener.onError(OCRError(283504, "Network error: " + e.message))
                return@thread
            }
            val token = answer.get("access_token")
            if (token != null) {
                listener.onResult(AccessToken(token.asString))
            } else {
                listener.onError(OCRError(283505, answer.get("error_description")?.asString))
            }
        }
    }

    companion object {
        private var instance: OCR? = null

        fun getInstance(context: Context): OCR = instance ?: OCR(
            Properties().apply { context.assets.open("server.properties").use { load(it) } }.getProperty("ocr_token_url")
        ).also { instance = it }
    }
}
