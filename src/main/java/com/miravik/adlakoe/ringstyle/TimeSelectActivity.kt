/*
 * Offers a fixed list of delays (5, 10, 20, 30 and 40 seconds), marks the one passed in the "time"
 * extra, and returns the tapped value. A tap sends result code 102 with "selectTime" and finishes.
 * initData fills a native ad container, and every pause sets two stored flags to true.
 */
package com.miravik.adlakoe.ringstyle

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadGGNative
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2

class TimeSelectActivity : BaseActivity2() {

    private var itemList: ArrayList<TimeItem>? = null
    private var timeItemAdapter: TimeItemAdapter? = null

    override fun onPause() {
        super.onPause()
        // These flags are written on every pause, so leaving with back sets them too.
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirstMul", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        var ll_top=findViewById<RelativeLayout>(R.id.siueq_inasosf_sgzwax)
        LayoutUtils.setPaddingSmart(this,ll_top)
        LayoutUtils.darkMode(this,true)
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }

        val time = intent.getIntExtra("time",0)
        // Example: an extra of 20 checks only the third item, while a missing extra defaults to 0,
        // matches nothing, and leaves every item unchecked.
        itemList =  arrayListOf<TimeItem>(TimeItem(5,time == 5),TimeItem(10,time == 10),TimeItem(20,time == 20),TimeItem(30,time == 30),TimeItem(40,time == 40))
        val layoutManager = object : LinearLayoutManager(this@TimeSelectActivity, LinearLayoutManager.VERTICAL, false) {
            // The list never scrolls vertically, so rows must fit without dragging.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.mwt_diax_axdf_wrwl).layoutManager = layoutManager
        timeItemAdapter = TimeItemAdapter()
        findViewById<RecyclerView>(R.id.mwt_diax_axdf_wrwl).adapter = timeItemAdapter
        timeItemAdapter?.setNewInstance(itemList)
        timeItemAdapter?.setOnItemClickListener { adapter, view, position ->
            itemList!!.forEach {
                it.isCheck = false
            }
            itemList!![position].isCheck = !itemList!![position].isCheck
            timeItemAdapter?.notifyDataSetChanged()
            val intent = Intent()
            intent.putExtra("selectTime",itemList!![position].time)
            setResult(102,intent)
            finish()
        }
    }

    override fun initData() {
        loadGGNative(this, findViewById<FrameLayout>(R.id.vazc_mnri_mbcq))
    }

    override fun setLayoutId() = R.layout.kgqaxp_ppfu
}
