package com.app.module.wish

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.solvora.qr.ewmssx.R

/** The wish list: content, state (with the date a wish was done), tags and the time it was written. */
class WishAdapter(private val ctx: Context) : BaseQuickAdapter<WishBean, BaseViewHolder>(R.layout.wish_item) {
    override fun convert(holder: BaseViewHolder, item: WishBean) {
        holder.setText(R.id.wish_item_content, item.content)
        holder.setText(R.id.wish_item_time, item.time)
        holder.setText(R.id.wish_item_state, if (item.complete) "已完成 ${item.mYear}-${item.mMonth}-${item.mDay}" else "未完成")
        holder.setTextColor(R.id.wish_item_state, Color.parseColor(if (item.complete) "#2BB673" else "#999999"))
        holder.setGone(R.id.wish_item_tags, item.tags.isEmpty())
        val tagAdapter = TagAdapter(ctx, 0)
        holder.getView<RecyclerView>(R.id.wish_item_tags).apply {
            layoutManager = FlexboxLayoutManager(ctx)
            adapter = tagAdapter
        }
        tagAdapter.setNewInstance(item.tags)
        // A tap on a tag opens the wish like a tap anywhere else on the row.
        tagAdapter.setOnItemClickListener { _, _, _ -> holder.itemView.performClick() }
    }
}
