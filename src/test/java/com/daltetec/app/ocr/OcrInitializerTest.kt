/*
 * Robolectric tests for OcrInitializer.initOcr against StubServer. They cover a token fetched
 * through the key service, key pairs kept in SpUtils and reused, and a false flag with an empty
 * token when the stored key is refused, no keys exist or the server is down. Each run checks that
 * AgreementUtil.gotToken matches the flag.
 */
package com.daltetec.app.ocr

import com.ny.key.KeyInfro
import com.settings.prefs.AgreementUtil
import com.solvora.qr.ewmssx.startApp
import com.stubserver.StubServer
import com.toolkit.utils.SpUtils
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OcrInitializerTest {
    /**
     * initOcr reports through two callbacks that arrive asynchronously, so the loop idles the main
     * looper and sleeps 50 ms until both are set, giving up after 201 rounds.
     */
    private fun init(): Pair<Boolean?, String?> {
        var flag: Boolean? = null
        var token: String? = null
        OcrInitializer.initOcr(startApp(), object : OcrInitializer.InitListener {
            override fun onResult(f: Boolean?) { flag = f }
        }, object : OcrInitializer.TokenListener {
            override fun onResult(t: String?) { token = t }
        })
        for (i in 0..200) { if (flag != null && token != null) break; ShadowLooper.idleMainLooper(); Thread.sleep(50) }
        assertEquals(flag, AgreementUtil.gotToken)
        return flag to token
    }

    /** Runs [block] while the key service holds no keys for the app's id (the server still knows them). */
    private fun keysUnderOtherAppId(block: () -> Unit) {
        // Rewrites the keys.properties test resource in place so that no key keeps the
        // YOUR_APP_ID. prefix; the finally block writes the original text back even when block
        // fails.
        val file = File(KeyInfro::class.java.getResource("/keys.properties")!!.toURI())
        val keys = file.readText()
        file.writeText(keys.replace("YOUR_APP_ID.", "other."))
        try { block() } finally { file.writeText(keys) }
    }

    @After fun done() = StubServer.stop()

    @Test
    fun tokenFromKeyServiceThenFromStoredKeys() {
        StubServer.start()
        val (ok, token) = init()
        // The token must start with "24.", and the key pair fetched from the service must now be
        // stored in SpUtils.
        assertTrue(ok!! && token!!.startsWith("24."))
        assertEquals("stubAk4KqT9wLm2" to "stubSk8RvX3nPc7Jd1", SpUtils.getString("baidu_ak") to SpUtils.getString("baidu_sk"))
        // With the key service emptied, this success can only come from the pair stored by the
        // first call.
        keysUnderOtherAppId { assertTrue(init().first!!) }
    }

    @Test
    fun refusedKeyNoKeysOrNoServerGiveFalseAndEmpty() {
        StubServer.start()
        // A stored pair whose secret the server refuses gives false and "".
        SpUtils.set("baidu_ak", "stubAk4KqT9wLm2")
        SpUtils.set("baidu_sk", "wrong")
        assertEquals(false to "", init())
        SpUtils.set("baidu_ak", "")
        keysUnderOtherAppId { assertEquals(false to "", init()) }
        // With the server stopped, the failure toast is posted to the main looper, so the looper
        // is idled before the toast is read.
        StubServer.stop()
        SpUtils.set("baidu_ak", "stubAk4KqT9wLm2")
        assertEquals(false to "", init())
        ShadowLooper.idleMainLooper()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }
}
