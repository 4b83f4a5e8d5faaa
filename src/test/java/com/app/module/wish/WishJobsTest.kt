/*
 * Robolectric tests for the wish feature: the count on the wish tab, the list screen and its empty
 * view, creating a wish with tags, editing, completing with a date, and deleting. Wishes are
 * seeded straight into WishRepository, and SpUtils where an id matters, and then the screens are
 * driven by clicks, with the main looper idled so posted work runs before each check. Screens are
 * reached from wishTab and then from one started activity to the next with follow. After each
 * save, ids, tags and contents are read back from WishRepository.wishList.
 */
package com.app.module.wish

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvora.qr.ewmssx.MainActivity
import com.solvora.qr.ewmssx.R
import com.solvora.qr.ewmssx.follow
import com.solvora.qr.ewmssx.startApp
import com.toolkit.utils.SpUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WishJobsTest {
    /**
     * Runs the work queued on the main looper during the next simulated second, so messages posted
     * by a click or a screen start have run before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Clicks the view and then idles, so the click's effects are visible to the next line.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Calls startApp again on each call and switches the new MainActivity to the wish tab.
     */
    private fun wishTab(): MainActivity = startApp().apply { click(R.id.main_tab_wish) }
    /**
     * RecyclerView rows exist only after layout, so the whole window is measured and laid out at
     * screen size before the layout manager is asked for position i; a position that is not laid
     * out makes the !! throw.
     */
    private fun Activity.row(list: Int, i: Int): View {
        val d = resources.displayMetrics
        window.decorView.measure(View.MeasureSpec.makeMeasureSpec(d.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(d.heightPixels, View.MeasureSpec.EXACTLY))
        window.decorView.layout(0, 0, d.widthPixels, d.heightPixels)
        return findViewById<RecyclerView>(list).layoutManager!!.findViewByPosition(i)!!
    }
    /**
     * Root view of the most recently shown dialog, so it must be read after the click that opens
     * that dialog.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * First child of the dialog's box frame; callers cast it to EditText for the tag dialog and to
     * DatePicker for the date dialog.
     */
    private fun dialogBox(): View = (dialog().findViewById<FrameLayout>(R.id.wish_dialog_box)).getChildAt(0)
    /**
     * Clicks the view in the last tag row (tags.size - 1), types the tag into the dialog and
     * confirms; the asserted tag lists always end with "add", so this is the add entry.
     */
    private fun WishEditActivity.addTag(tag: String) {
        row(R.id.aqxu_wwhnzc_uzpnx_uxmzor, tags.size - 1).findViewById<View>(R.id.gjz_zzcz_mdrepfz_wrgercb).performClick()
        (dialogBox() as EditText).setText(tag)
        dialog().findViewById<View>(R.id.wish_dialog_sure).performClick()
        idle()
    }
    /**
     * Opens the edit screen from the new-wish button and types content into it without saving.
     */
    private fun newWish(main: MainActivity, content: String): WishEditActivity {
        main.click(R.id.rkycc_cspva_gymie)
        return follow<WishEditActivity>(main).apply { findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).setText(content) }
    }

    /**
     * Two wishes inserted before the tab opens give the count "2", and the new-wish screen shows
     * its create title plus a timestamp line.
     */
    @Test
    fun wishTabCountsAndOpensListAndNewWish() {
        WishRepository.insertWish(WishBean(content = "a"))
        WishRepository.insertWish(WishBean(content = "b"))
        val main = wishTab()
        assertEquals("2", main.text(R.id.txm_uefqc_suog))
        main.click(R.id.zfunz_ctjijgi_pgqcxc)
        follow<WishListActivity>(main)
        main.click(R.id.rkycc_cspva_gymie)
        val edit = follow<WishEditActivity>(main)
        assertEquals("记录心愿", edit.text(R.id.jqdn_bqga_kmwvo_yliov))
        // Only the format is checked (a fixed prefix, then yyyy-MM-dd HH:mm), because the time is
        // taken from the clock when the screen opens.
        assertTrue(edit.text(R.id.ocqf_vymw_dpkcwgu).matches(Regex("写于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
    }

    @Test
    fun listShowsEmptyViewElseWishesAndOpensOneForEditing() {
        // With no wishes, the list screen shows the empty view and hides the RecyclerView; after
        // inserts the two visibilities flip.
        val main = wishTab()
        main.click(R.id.zfunz_ctjijgi_pgqcxc)
        val empty = follow<WishListActivity>(main)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.xxx_ovvlpw_qafdwi_jcnybv).visibility)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.mao_lqszj_dspwcv_lypapuo).visibility)

        // The completed wish stores year, month 5 and day 7, and the row shows them unchanged,
        // joined with "-"; the second wish has no tags, so its tag list is GONE.
        WishRepository.insertWish(WishBean(time = "2024-01-02 10:00", content = "trip", tags = mutableListOf("sea"),
            complete = true, mYear = 2024, mMonth = 5, mDay = 7))
        WishRepository.insertWish(WishBean(time = "2024-01-03 11:00", content = "book"))
        // The list is opened again after the inserts, so the new screen reads the updated
        // repository.
        main.click(R.id.zfunz_ctjijgi_pgqcxc)
        val list = follow<WishListActivity>(main)
        assertEquals(View.GONE, list.findViewById<View>(R.id.xxx_ovvlpw_qafdwi_jcnybv).visibility)
        // Rows follow insertion order, so position 0 is the first wish inserted.
        val row = list.row(R.id.mao_lqszj_dspwcv_lypapuo, 0)
        assertEquals("trip", row.findViewById<TextView>(R.id.wish_item_content).text.toString())
        assertEquals("2024-01-02 10:00", row.findViewById<TextView>(R.id.wish_item_time).text.toString())
        assertEquals("已完成 2024-5-7", row.findViewById<TextView>(R.id.wish_item_state).text.toString())
        // Tag chips are children of a RecyclerView nested in the row; getChildAt(0) finds one only
        // because row() has already laid out the window.
        val tag = row.findViewById<RecyclerView>(R.id.wish_item_tags).getChildAt(0)
        assertEquals("sea", tag.findViewById<TextView>(R.id.gjz_zzcz_mdrepfz_wrgercb).text.toString())
        val second = list.row(R.id.mao_lqszj_dspwcv_lypapuo, 1)
        assertEquals("未完成", second.findViewById<TextView>(R.id.wish_item_state).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.wish_item_tags).visibility)

        // Clicking a row opens the edit screen loaded with that wish under the edit title.
        second.performClick()
        val edit = follow<WishEditActivity>(list)
        assertEquals("编辑心愿", edit.text(R.id.jqdn_bqga_kmwvo_yliov))
        assertEquals("book", edit.text(R.id.cod_jnvgnb_bcayc_vdrwf))
    }

    @Test
    fun newWishRefusesEmptyContentKeepsTagsAndSavesWithNextId() {
        // Saving empty content only shows a toast: nothing is stored and the screen stays open.
        val edit = newWish(wishTab(), "")
        edit.click(R.id.lotk_ougyn_npndevj_jvcrxg)
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertTrue(WishRepository.wishList.isEmpty())
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).setText("learn piano")
        // Each new tag goes in front of the earlier ones while "add" stays last, so adding "music"
        // and then "drop" gives drop, music, add.
        edit.addTag("music")
        edit.addTag("drop")
        assertEquals(listOf("drop", "music", "add"), edit.tags)
        // The remove view in row 0 deletes "drop", leaving music and add.
        edit.row(R.id.aqxu_wwhnzc_uzpnx_uxmzor, 0).findViewById<View>(R.id.dwnuk_cavid_pyylof_abyk).performClick()
        assertEquals(listOf("music", "add"), edit.tags)
        // A valid save finishes the screen and stores the tags without the "add" entry.
        edit.click(R.id.lotk_ougyn_npndevj_jvcrxg)
        assertTrue(edit.isFinishing)

        // A new MainActivity shows count 1; the next wish saved gets id 2, so ids keep rising
        // across screens.
        val again = wishTab()
        assertEquals("1", again.text(R.id.txm_uefqc_suog))
        newWish(again, "run").click(R.id.lotk_ougyn_npndevj_jvcrxg)
        val saved = WishRepository.wishList
        assertEquals(listOf(1, 2), saved.map { it.id })
        assertEquals(listOf("music"), saved[0].tags)
        assertEquals("learn piano", saved[0].content)
        val main = wishTab()
        assertEquals("2", main.text(R.id.txm_uefqc_suog))
        main.click(R.id.zfunz_ctjijgi_pgqcxc)
        val row = follow<WishListActivity>(main).row(R.id.mao_lqszj_dspwcv_lypapuo, 1)
        assertEquals("run", row.findViewById<TextView>(R.id.wish_item_content).text.toString())
    }

    @Test
    fun editShowsWishCompletesWithDateUpdatesInPlaceAndDeletes() {
        // wish_id is set to 2 to match the two seeded wishes, so the next new wish must get id 3.
        WishRepository.insertWish(WishBean(time = "t1", content = "a", tags = mutableListOf("x")))
        WishRepository.insertWish(WishBean(time = "t2", content = "b", complete = true, mYear = 2023, mMonth = 2, mDay = 3))
        SpUtils.set("wish_id", 2)
        val main = wishTab()
        main.click(R.id.zfunz_ctjijgi_pgqcxc)
        val list = follow<WishListActivity>(main)
        list.row(R.id.mao_lqszj_dspwcv_lypapuo, 0).performClick()
        val edit = follow<WishEditActivity>(list)
        assertEquals("a", edit.text(R.id.cod_jnvgnb_bcayc_vdrwf))
        assertEquals(listOf("x", "add"), edit.tags)
        // Wish "a" is not complete, so it opens with the other radio button checked, today's date
        // in the date field and the date row hidden.
        assertTrue(edit.findViewById<RadioButton>(R.id.kzq_cidwoxv_acky).isChecked)
        val today = DateUtils.getCurrentDate()
        // The expected text is DateUtils.getCurrentDate() joined with "-", i.e. the same unpadded
        // year-month-day form the screen shows.
        assertEquals(today.joinToString("-"), edit.text(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj))
        assertEquals(View.GONE, edit.findViewById<View>(R.id.iqgho_iirfybv_yhiz_nilyy).visibility)

        // Choosing the completed option reveals the hidden date row.
        edit.click(R.id.raeg_ookvf_qvsqy_dkjtazt)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.iqgho_iirfybv_yhiz_nilyy).visibility)
        // DatePicker months count from 0, so updateDate with month 4, once confirmed, shows as
        // month 5 in the field.
        edit.click(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj)
        (dialogBox() as DatePicker).updateDate(2024, 4, 7)
        dialog().findViewById<View>(R.id.wish_dialog_sure).performClick()
        assertEquals("2024-5-7", edit.text(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj))
        edit.findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).setText("a2")
        edit.click(R.id.lotk_ougyn_npndevj_jvcrxg)
        // Saving an existing wish replaces it in place: id 1 and time t1 stay, while content,
        // completion and the picked date change.
        assertEquals(WishBean(1, "t1", "a2", mutableListOf("x"), true, 2024, 5, 7), WishRepository.wishList[0])
        // The earlier MainActivity is used again; this new wish takes id 3 from the seeded
        // wish_id.
        newWish(main, "c").click(R.id.lotk_ougyn_npndevj_jvcrxg)
        assertEquals(listOf(1, 2, 3), WishRepository.wishList.map { it.id })

        // The list screen opened before is used again, and row 1 is the completed wish showing its
        // stored date.
        list.row(R.id.mao_lqszj_dspwcv_lypapuo, 1).performClick()
        val other = follow<WishEditActivity>(list)
        assertTrue(other.findViewById<RadioButton>(R.id.raeg_ookvf_qvsqy_dkjtazt).isChecked)
        assertEquals("2023-2-3", other.text(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj))
        // Delete asks for confirmation in a dialog; confirming finishes the screen and leaves a2
        // and c, so the tab counts 2.
        other.click(R.id.cabtt_iirrhcf_mvagu_nogr)
        dialog().findViewById<View>(R.id.wish_dialog_sure).performClick()
        assertTrue(other.isFinishing)
        val again = wishTab()
        assertEquals("2", again.text(R.id.txm_uefqc_suog))
        again.click(R.id.zfunz_ctjijgi_pgqcxc)
        val rows = follow<WishListActivity>(again).findViewById<RecyclerView>(R.id.mao_lqszj_dspwcv_lypapuo)
        assertEquals(listOf("a2", "c"), (rows.adapter as WishAdapter).data.map { it.content })
    }
}
