/*
 * Shows an about screen with a title, a back button and the app version. It sets the "isFirst3"
 * preference flag when its view is built and "isFirst" on each pause.
 */
package com.miravik.adlakoe.aboutpage

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.toolkit.utils.AppInfo
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2

class AboutActivity : BaseActivity2() {


    override fun onPause() {
        super.onPause()
        // Written on every pause, so the flag is true after the first time the screen leaves the
        // foreground.
        SpUtils.set("isFirst", true)
    }

    override fun setLayoutId(): Int {
        return R.layout.nbrcnrn_mochuzh
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val titleLayout = findViewById<RelativeLayout>(R.id.iazm_zufumhf_dhwib_rwlr)
        LayoutUtils.setPaddingSmart(this, titleLayout)
        LayoutUtils.darkMode(this, false)
        findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).setText("关于我们")

        val versionText = findViewById<TextView>(R.id.zgqfg_lrtg_dlbn_tabv)
        // A version name of 2.1.0 shows as "V2.1.0".
        versionText.setText("V"+ AppInfo.getAppVersionName())
    }

    override fun initView(bundle: Bundle?) {
        SpUtils.set("isFirst3", true)
        // The back icon closes the screen with no other work.
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }
    }
}
