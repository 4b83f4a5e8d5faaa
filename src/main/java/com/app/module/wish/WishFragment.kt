/*
 * Wish home tab: shows how many wishes WishRepository holds and leads to the list and edit
 * screens. The list icon shows an interstitial via loadInter, then opens WishListActivity. The
 * text control shows loadFull, then opens WishEditActivity with a new WishBean().
 */
package com.app.module.wish

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseFragment
import org.jetbrains.anko.startActivity

class WishFragment : BaseFragment() {

    override fun initView() {
        SpUtils.set("isFirstWish", true)

        LayoutUtils.darkMode(requireActivity())

        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.zfunz_ctjijgi_pgqcxc), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    requireActivity().startActivity<WishListActivity>()
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.rkycc_cspva_gymie), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull(requireActivity()) {
                    WishEditActivity.actionStart(requireActivity(), WishBean())
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on each resume so the count matches the list as it is now.
        requireView().findViewById<TextView>(R.id.txm_uefqc_suog).text = WishRepository.wishList.size.toString()

        // The native ad loads only while "isFirstWish" is true, and the flag is cleared first.
        // initView and WishListActivity.onPause set it back to true, so the ad reloads after
        // either of those.
        if (SpUtils.getBoolean("isFirstWish")) {
            SpUtils.set("isFirstWish", false)
            loadGGNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.kfut_itrh_bbhpwn_gufd))

        }
    }

    override fun initData() {

    }

    override fun setLayoutResId(): Int {
        return R.layout.uypb_pdfzaf
    }

}
