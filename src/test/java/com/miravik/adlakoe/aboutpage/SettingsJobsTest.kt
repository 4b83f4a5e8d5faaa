/*
 * Robolectric tests for the screens behind the main screen's setting button. They cover the push
 * switch kept across screens, agreement web pages and the first-run agreement links, the about
 * screen, the update check against StubServer, account cancellation and agreement revocation with
 * timed exit, feedback submission, and VersionCompare.isUpdata. Each test shares one lazily
 * started MainActivity. Where work finishes asynchronously, waitFor polls while the main looper is
 * idled.
 */
package com.miravik.adlakoe.aboutpage

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import com.app.module.web.WebActivity
import com.dialogs.common.VersionUpdateDialog
import com.settings.prefs.AgreementUtil
import com.settings.prefs.PushConfig
import com.solvora.qr.ewmssx.MainActivity
import com.solvora.qr.ewmssx.R
import com.solvora.qr.ewmssx.follow
import com.solvora.qr.ewmssx.startApp
import com.stubserver.StubServer
import com.toolkit.utils.SpUtils
import com.toolkit.utils.VersionCompare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * Created on first use, so every mine() call in a test opens MineActivity from the same
     * MainActivity.
     */
    private val main by lazy { startApp() }
    private fun mine(): MineActivity {
        // Idles a second first, so work started with the main screen has run before the setting
        // button is clicked.
        idle(1000)
        main.findViewById<View>(R.id.setting).performClick()
        return follow(main)
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between checks, so it fails
     * with "timed out" after roughly ten seconds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) { ShadowLooper.idleMainLooper(); if (done()) return; Thread.sleep(50) }
        throw AssertionError("timed out")
    }
    /**
     * Checks that from started a WebActivity loading url under title, and that its back view
     * finishes it.
     */
    private fun web(from: Activity, url: String, title: String) {
        val web = follow<WebActivity>(from)
        assertEquals(url, shadowOf(web.findViewById<WebView>(R.id.pygk_uqzd_gjnlzw)).lastLoadedUrl)
        assertEquals(title, web.text(R.id.jqdn_bqga_kmwvo_yliov))
        web.click(R.id.yhagf_gpho_orjx_rzdamh)
        assertTrue(web.isFinishing)
    }

    /**
     * The push switch starts unselected and clicking it sets PushConfig; a newly opened
     * MineActivity shows it selected, and clicking there clears both.
     */
    @Test
    fun mineShowsVersionAndKeepsPushSwitch() {
        val mine = mine()
        assertEquals("V 1.0.0", mine.text(R.id.zgqfg_lrtg_dlbn_tabv))
        val push = mine.findViewById<View>(R.id.ovof_dhekk_nnjg_oyjdo)
        assertFalse(push.isSelected)
        push.performClick()
        assertTrue(push.isSelected && PushConfig.getInstance().push)
        val again = mine().findViewById<View>(R.id.ovof_dhekk_nnjg_oyjdo)
        assertTrue(again.isSelected)
        again.performClick()
        assertFalse(again.isSelected || PushConfig.getInstance().push)
    }

    @Test
    fun webPagesOpenTheirAddressWithTitle() {
        val mine = mine()
        val base = "http://127.0.0.1:18761/web/"
        // Each entry pairs a row id and page name with the expected title; the expected URL is
        // base + page name + ".html".
        listOf(R.id.kpu_vjsogpj_fbxd_ayvpgh to "user_agreement" to "用户协议", R.id.txnau_hdoroov_pqin to "privacy_agreement" to "隐私政策",
            R.id.plgol_yonygmk_wmbq_lqjnuxn to "sdk_list_agreement" to "第三方SDK列表",
            R.id.ycty_svuwqi_jlbinwi to "detailed_list_agreement" to "收集个人信息明示清单").forEach { (row, title) ->
            mine.click(row.first)
            web(mine, base + row.second + ".html", title)
        }
        // This row's page address is not built from base.
        mine.click(R.id.tgt_ojar_bauh_meut)
        web(mine, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")

        // With the agreement reset, a newly set-up MainActivity shows the agreement dialog; its
        // text holds clickable spans in order, the first opening the privacy page and the second
        // the user agreement.
        AgreementUtil.saveAgreement(false)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val info = dialog().findViewById<TextView>(R.id.qxjof_lhvc_pqkzdn)
        val links = (info.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java) }
        links[0].onClick(info)
        web(first, base + "privacy_agreement.html", "隐私政策")
        links[1].onClick(info)
        web(first, base + "user_agreement.html", "用户协议")
    }

    /**
     * The about screen shows the version as "V1.0.0", without the space used on the mine screen;
     * back finishes it, and the now-visible settings row opens SettingsActivity.
     */
    @Test
    fun aboutShowsVersionAndSettingsRowOpensSettings() {
        val mine = mine()
        mine.click(R.id.gasia_ujsf_fvgld)
        val about = follow<AboutActivity>(mine)
        assertEquals("V1.0.0", about.text(R.id.zgqfg_lrtg_dlbn_tabv))
        about.click(R.id.yhagf_gpho_orjx_rzdamh)
        assertTrue(about.isFinishing)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.kii_eenmnb_qzddou_okrl).visibility)
        mine.click(R.id.kii_eenmnb_qzddou_okrl)
        follow<SettingsActivity>(mine)
    }

    @Test
    fun updateCheckOffersNewerVersionOtherwiseLatest() {
        StubServer.start()
        val mine = mine()
        mine.click(R.id.tiowo_pjvszh_jywe_mxbprfv)
        // The update request completes asynchronously, so the test polls for VersionUpdateDialog
        // instead of reading the dialog right after the click.
        waitFor { ShadowDialog.getLatestDialog() is VersionUpdateDialog }
        assertEquals("发现新版本 V9.9.9", dialog().findViewById<TextView>(R.id.dlg_title).text)
        assertEquals("1.修复已知问题\n2.扫码更快", dialog().findViewById<TextView>(R.id.dlg_message).text)
        // Confirming the dialog starts an ACTION_VIEW intent for the offered APK rather than
        // downloading inside the app.
        dialog().click(R.id.dlg_sure)
        val open = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1:18761/web/ewmssx-9.9.9.apk", open.action to open.dataString)

        // With the server stopped, the same click must end in the toast waited for below instead
        // of a dialog.
        StubServer.stop()
        idle(1000)
        mine.click(R.id.tiowo_pjvszh_jywe_mxbprfv)
        waitFor { toast() == "您已是最新版本" }
    }

    /**
     * Version parts compare as numbers, so 1.10 is newer than 1.9, and a missing third part counts
     * as 0, which makes 1.0.1 newer than 1.0.
     */
    @Test
    fun versionIsNewerOnlyWhenRemoteIsAhead() {
        assertFalse(VersionCompare.isUpdata("1.0.0", "1.0.0") || VersionCompare.isUpdata("1.0.0", "0.9.9") || VersionCompare.isUpdata("1.10", "1.9"))
        assertTrue(VersionCompare.isUpdata("1.0.0", "1.0.1") && VersionCompare.isUpdata("1.9", "1.10") && VersionCompare.isUpdata("1.0", "1.0.1"))
    }

    @Test
    fun cancelAccountOrRevokeExitsAfterThreeSeconds() {
        // The same flow runs for two rows: the first needs two confirming dialogs and the second
        // one, and each shows its own toast.
        listOf(listOf(R.id.wvpfh_yagoo_clgv, 2, "已注销，3s后将自动退出应用"), listOf(R.id.wiwi_doszh_fdsf_qmzagt, 1, "已撤销协议，3s后将自动退出应用")).forEach { (row, dialogs, msg) ->
            val main = startApp()
            main.findViewById<View>(R.id.setting).performClick()
            val mine = follow<MineActivity>(main)
            // Push, a wish list and a timer value are set first so the test can see that the exit
            // clears them.
            PushConfig.getInstance().setPush(true)
            SpUtils.set("wish_list", "[{\"id\":1}]")
            SpUtils.set("timer_seconds", 30)
            mine.click(row as Int)
            repeat(dialogs as Int) { dialog().click(R.id.dlg_sure) }
            assertEquals(msg, toast())
            // After 2.9 s nothing has finished; the extra 0.2 s passes the 3 s mark.
            idle(2900)
            assertFalse(mine.isFinishing)
            idle(200)
            assertFalse(AgreementUtil.isAgreed() || PushConfig.getInstance().push)
            // Removed keys read back as the SpUtils defaults, "" and 0.
            assertEquals("" to 0, SpUtils.getString("wish_list") to SpUtils.getInt("timer_seconds"))
            assertTrue(mine.isFinishing && main.isFinishing)
        }
    }

    @Test
    fun feedbackChecksInputAndSendsToServer() {
        // feedbackType starts at 1; in list order the buttons set types 1, 3, 2 and 99, and only
        // the chosen button takes colour 0xFF3257FF while the rest show 0xFF666666.
        StubServer.start()
        val mine = mine()
        mine.click(R.id.xeghk_bornln_aqfm_maetru)
        val fb = follow<FeedbackActivity>(mine)
        assertEquals("意见反馈" to 1, fb.text(R.id.jqdn_bqga_kmwvo_yliov) to fb.feedbackType)
        val buttons = listOf(R.id.eqrh_wivfm_vhfr, R.id.xbjwu_ppvcxnc_wavflsr_rknqqc, R.id.rnx_ukhd_dxpic_fheqbco, R.id.gjg_zaowaux_rfqsb_dfmuvh)
        // Buttons are clicked out of order (1, 2, 0, 3), so each mapping is checked after a
        // different earlier choice, and the last click leaves type 99.
        listOf(1, 2, 0, 3).forEach { i ->
            fb.click(buttons[i])
            assertEquals(listOf(1, 3, 2, 99)[i], fb.feedbackType)
            buttons.forEachIndexed { j, b -> assertEquals(if (i == j) 0xFF3257FF.toInt() else 0xFF666666.toInt(), fb.findViewById<RadioButton>(b).currentTextColor) }
        }
        val content = fb.findViewById<TextView>(R.id.hte_nabhpt_nxieyjk)
        val contact = fb.findViewById<TextView>(R.id.wyms_qxql_opxxzt_zdsdlo)
        // The counter shows the trimmed length over 200: "  好用 " counts 2.
        content.text = "  好用 "
        assertEquals("2/200", fb.text(R.id.txm_uefqc_suog))
        // Submission is refused with a toast for a contact starting with 2, then for blank
        // content, and goes through only once both are valid.
        contact.text = "23800138000"
        fb.click(R.id.hsgpo_nrszv_toraugd)
        assertEquals("请输入正确的手机号码", toast())
        contact.text = "13800138000"
        content.text = "   "
        fb.click(R.id.hsgpo_nrszv_toraugd)
        assertEquals("反馈内容或者联系人不能为空", toast())
        content.text = " 扫码很快 "
        fb.click(R.id.hsgpo_nrszv_toraugd)
        waitFor { fb.isFinishing }
        assertEquals("提交成功", toast())
        // StubServer records the submission: trimmed content, the contact, type 99 and the app
        // version.
        val sent = StubServer.feedbacks.last()
        assertEquals(listOf("扫码很快", "13800138000", "99", "1.0.0"), listOf(sent.content, sent.contactInformation, "${sent.feedbackType}", sent.appVersion))

        // jubao_type 11 opens the screen under its other title, with feedbackType 2 and the
        // matching button already checked.
        val report = Robolectric.buildActivity(FeedbackActivity::class.java, Intent(mine, FeedbackActivity::class.java).putExtra("jubao_type", 11)).setup().get()
        assertEquals("投诉举报" to 2, report.text(R.id.jqdn_bqga_kmwvo_yliov) to report.feedbackType)
        assertTrue(report.findViewById<RadioButton>(R.id.rnx_ukhd_dxpic_fheqbco).isChecked)
        // The copy action in the dialog puts 123456789 on the clipboard and shows a success toast.
        report.click(R.id.xzoox_ghqb_dlyqqxl)
        dialog().click(R.id.fjtzx_bfmzg_pqahq)
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("123456789" to "复制成功", clip.getItemAt(0).text.toString() to toast())
        // With the server stopped, submitting still finishes the screen, and the toast is checked
        // only for the server's port number.
        StubServer.stop()
        report.findViewById<TextView>(R.id.hte_nabhpt_nxieyjk).text = "建议"
        report.findViewById<TextView>(R.id.wyms_qxql_opxxzt_zdsdlo).text = "13800138000"
        report.click(R.id.hsgpo_nrszv_toraugd)
        waitFor { report.isFinishing }
        assertTrue(toast().contains("18761"))
    }
}
