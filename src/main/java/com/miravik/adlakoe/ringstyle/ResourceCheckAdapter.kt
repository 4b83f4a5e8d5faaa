/*
 * Binds checkable image items to list rows, showing each item's drawable and a marker view only
 * while its check flag is set.
 */
package com.miravik.adlakoe.ringstyle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvora.qr.ewmssx.R

class ResourceCheckAdapter: BaseQuickAdapter<CheckableItem,BaseViewHolder>(R.layout.bimzaj_adgwxfm) {

    override fun convert(holder: BaseViewHolder, item: CheckableItem) {
        holder.setImageResource(R.id.iv, item.resource)
        // Both branches set visibility, so a recycled row never keeps the marker of the item it
        // showed before.
        if (item.isCheck){
            holder.setVisible(R.id.bqybb_phyud_emvj,true)
        }else{
            holder.setVisible(R.id.bqybb_phyud_emvj,false)
        }
    }
}
