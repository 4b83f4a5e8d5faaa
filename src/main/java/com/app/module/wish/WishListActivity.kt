/*
 * Lists the wishes held in WishRepository.wishList. initView pads the root, lets the back image
 * finish the screen and loads a native ad once. onResume rebuilds the list each time, and a tapped
 * row shows an interstitial before opening WishEditActivity with that wish.
 */
package com.app.module.wish

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2

class WishListActivity : BaseActivity2() {


    private var wishAdapter: WishAdapter? = null

    /**
     * Setting "isFirstWish" here makes WishFragment load its native ad again on its next resume.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirstWish", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(
            this, findViewById<RelativeLayout>(R.id.ogegz_tbkd_hjvkki_bstom)
        )
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }
        loadGGNative(this, findViewById<FrameLayout>(R.id.mld_wewymki_zfgy_ykqh))

    }

    /**
     * A fresh layout manager and adapter are built on every resume, so the rows match
     * WishRepository.wishList as it stands when the screen returns. For example, three wishes show
     * the list and hide the empty-state layout; zero wishes hide the list and leave the new
     * adapter without data.
     */
    override fun onResume() {
        super.onResume()
        findViewById<RecyclerView>(R.id.mao_lqszj_dspwcv_lypapuo).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        wishAdapter = WishAdapter(this)
        findViewById<RecyclerView>(R.id.mao_lqszj_dspwcv_lypapuo).adapter = wishAdapter
        if (WishRepository.wishList.size > 0) {
            findViewById<RecyclerView>(R.id.mao_lqszj_dspwcv_lypapuo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.xxx_ovvlpw_qafdwi_jcnybv).visibility = View.GONE
            wishAdapter?.setNewInstance(WishRepository.wishList)
        } else {
            findViewById<RecyclerView>(R.id.mao_lqszj_dspwcv_lypapuo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.xxx_ovvlpw_qafdwi_jcnybv).visibility = View.VISIBLE
        }
        wishAdapter?.setOnItemClickListener { adapter, _, position ->
            loadInter(this) {
                // The row is read from the adapter at the position captured when it was tapped,
                // once the interstitial callback runs.
                val data = adapter.getItem(position) as WishBean
                WishEditActivity.actionStart(this, data)
            }

        }

    }

    override fun setLayoutId(): Int {
        return R.layout.soqeb_evsvjru
    }

    override fun initData() {

    }

}
