/*
 * Lets the user pick one of four ring styles from a two-column grid and returns the choice to the
 * opener. The "style" extra decides which item starts checked, and each tap moves the single
 * check. The confirm button hands loadFull a block that sets result code 103 with "selectStyle"
 * and finishes. A native ad is loaded into a frame on the same screen.
 */
package com.miravik.adlakoe.ringstyle

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2

class StyleSelectActivity : BaseActivity2() {
    private var styleItemAdapter: ResourceCheckAdapter? = null

    /**
     * Four items in style order, so an item's index is its style minus one.
     */
    var itemList: ArrayList<CheckableItem>? = null
    /**
     * This starts at the preselected style's position, or 0 (style 1) when none is preselected, so
     * confirming without a tap returns the checked style.
     */
    var mPosition: Int = 0

    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirstMul", true)
    }

    override fun setLayoutId(): Int {
        return R.layout.aexv_xlfcib_fsix
    }

    override fun initView(bundle: Bundle?) {
        val titleLayout = findViewById<RelativeLayout>(R.id.rwdf_zrdtuc_icandc)
        LayoutUtils.setPaddingSmart(this, titleLayout)
        LayoutUtils.darkMode(this, true)

        loadGGNative(findViewById<FrameLayout>(R.id.cjv_nxrikb_lihirii))

        val pic = intent.getIntExtra("style", 0)
        // An extra of 0 or 7 checks no item yet leaves mPosition at 0, so confirming then returns
        // style 1.
        if (pic in 1..4) mPosition = pic - 1
        itemList = arrayListOf(
            CheckableItem(1, R.mipmap.pjoem_mopx, pic==1),
            CheckableItem(2, R.mipmap.jiukmw_rwubu_bdmu, pic==2),
            CheckableItem(3, R.mipmap.hvjl_egza, pic==3),
            CheckableItem(4, R.mipmap.tzwx_nicvjd, pic==4))

        findViewById<RecyclerView>(R.id.bcv_baexey_hsteww).layoutManager =
            object : GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
                // Vertical scrolling is turned off for the grid of four items in two rows of two.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        styleItemAdapter = ResourceCheckAdapter()
        findViewById<RecyclerView>(R.id.bcv_baexey_hsteww).adapter = styleItemAdapter
        styleItemAdapter?.setNewInstance(itemList)

        styleItemAdapter?.setOnItemClickListener { _, _, position ->
            mPosition = position
            // Every item is cleared first, so the toggle below always leaves just the tapped item
            // checked, and tapping the checked item again keeps it checked.
            for (item in itemList!!) {
                item.isCheck = false
            }
            itemList!![mPosition].isCheck = !itemList!![mPosition].isCheck
            // The whole list is redrawn, since up to two items change.
            styleItemAdapter?.notifyDataSetChanged()
        }

        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.lotk_ougyn_npndevj_jvcrxg).setOnClickListener {
            loadFull(this) {
                val intent = Intent().apply {
                    // The style number is sent, not the position: position 2 sends 3.
                    putExtra("selectStyle", itemList!![mPosition].style)
                }
                // The opener must check for result code 103 before reading "selectStyle".
                setResult(103, intent)
                finish()
            }
        }
    }

    override fun initData() {

    }
}
