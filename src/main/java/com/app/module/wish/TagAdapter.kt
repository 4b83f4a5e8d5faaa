package com.app.module.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvora.qr.ewmssx.R

/** Tags of a wish. Type 1 (editing) shows a delete mark on each tag; the item "add" is the add button. */
class TagAdapter(ctx: Context, private val type: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.wish_item_tag) {
    init {
        addChildClickViewIds(R.id.gjz_zzcz_mdrepfz_wrgercb, R.id.dwnuk_cavid_pyylof_abyk)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.gjz_zzcz_mdrepfz_wrgercb, if (item == "add") "+ 添加标签" else item)
        holder.setGone(R.id.dwnuk_cavid_pyylof_abyk, type != 1 || item == "add")
    }
}
