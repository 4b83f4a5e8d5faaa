/*
 * A settings screen with no data to load: initView passes the title bar to
 * LayoutUtils.setPaddingSmart, calls darkMode with true and makes the back view finish the
 * activity.
 */
package com.miravik.adlakoe.aboutpage

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.module.base.BaseActivity2
import com.solvora.qr.ewmssx.R
import com.toolkit.utils.LayoutUtils

class SettingsActivity : BaseActivity2() {

    override fun setLayoutId() = R.layout.settings_activity

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.settings_title_bar))
        LayoutUtils.darkMode(this, true)
        findViewById<TextView>(R.id.settings_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
