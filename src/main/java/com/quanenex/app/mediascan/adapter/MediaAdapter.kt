/*
 * Binds MediaFile items to item_media rows, loading each path with Glide and offering a selector
 * icon that allows at most one selected item. The selection is kept as an item id. convert reads
 * it to set the icon's state, and a click on the icon goes to toggleSelection. That method changes
 * the id and notifies the affected rows so convert runs again for them. getSelectedItem turns the
 * id back into an item.
 */
package com.quanenex.app.mediascan.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvora.qr.ewmssx.R
import com.miravik.adlakoe.mediascan.MediaScanner.MediaFile

class MediaAdapter(var mcontext: Context) : BaseQuickAdapter<MediaFile, BaseViewHolder>(R.layout.item_media, null) {
    /**
     * Null means nothing is selected.
     */
    private var selectedItemId: Long? = null

    override fun convert(holder: BaseViewHolder, item: MediaFile) {

        Glide.with(mcontext).load(item.path).into(holder.getView<ImageView>(R.id.iv_media))

        val selectIv=holder.getView<ImageView>(R.id.iv_select)
        selectIv.isSelected = item.id==selectedItemId
        // Set again on every bind because holders are reused for other items.
        selectIv.setOnClickListener {
            toggleSelection(item)
        }
    }

    private fun toggleSelection(item: MediaFile) {
        // Tapping the selected item clears the selection. Tapping another item moves the selection
        // and refreshes both the old and the new row.
        if (selectedItemId == item.id) {
            // Deselect if already selected
            val position =
                data.indexOfFirst { it.id == selectedItemId }
            selectedItemId = null
            notifyItemChanged(position)
        } else {
            // Select the new item
            val previousSelectedId = selectedItemId
            selectedItemId = item.id

            // Notify adapter to update both items
            if (previousSelectedId != null) {
                val previousPosition =
                    data.indexOfFirst { it.id == previousSelectedId }
                notifyItemChanged(previousPosition)
            }
            notifyItemChanged(data.indexOf(item))
        }
    }

    // Method to get the currently selected item
    fun getSelectedItem(): MediaFile? {
        // Returns null when nothing is selected or no item in data carries that id.
        return data.find { it.id == selectedItemId }
    }


}
