/*
 * Binds each TimeItem to a row that shows its seconds followed by "s后" and an icon picked by
 * isCheck.
 */
package com.miravik.adlakoe.ringstyle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvora.qr.ewmssx.R

class TimeItemAdapter: BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.pjyy_qurxgcy_ovsiq) {
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.ppvmu_gdtfi_dfda,"${item.time}s后")

        // Both branches set the icon because a recycled row keeps the previous item's image.
        if (item.isCheck){
            holder.setImageResource(R.id.xuje_cftpiuj_rfovt,R.mipmap.myfrash_onjedpv)
        }else{
            holder.setImageResource(R.id.xuje_cftpiuj_rfovt,R.mipmap.ekkygu_svmj_nvtxzed)
        }
    }
}
