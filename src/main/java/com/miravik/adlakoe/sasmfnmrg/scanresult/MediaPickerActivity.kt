/*
 * Lets the user pick one image from a list of scanned device images and returns that image's uri
 * to the caller. initView hands the adapter the shared mMediaFiles list, then starts loadPhotos.
 * loadPhotos empties the list, scans images from the OTHER source and passes the result to the
 * adapter. The confirm button sends RESULT_OK with the selected item's uri as the Intent data.
 */
package com.miravik.adlakoe.sasmfnmrg.scanresult

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadGGNative
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.toolkit.utils.ToastUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2
import com.miravik.adlakoe.mediascan.MediaScanner
import com.quanenex.app.mediascan.adapter.MediaAdapter
import kotlinx.coroutines.launch

class MediaPickerActivity : BaseActivity2() {

    private val mediaScanner = MediaScanner(this)
    /**
     * The list is replaced rather than appended to, so each new list is passed to the adapter with
     * setNewInstance right away.
     */
    private var mMediaFiles = mutableListOf<MediaScanner.MediaFile>()
    private var mMediaAdapter: MediaAdapter? = null
    override fun onPause() {
        super.onPause()
        // Writes true to "isFirst" on every pause, including the pause before finishing after a
        // pick.
        SpUtils.set("isFirst", true)
    }

    /**
     * loadPhotos carries the same annotation, so initView needs it in order to call loadPhotos.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun initView(savedInstanceState: Bundle?) {
        loadGGNative(this, findViewById<FrameLayout>(R.id.poj_fizw_iqoslgh))
        findViewById<ImageView>(R.id.wmaty_qfajmv_jbdsi).setOnClickListener {
            finish()
        }
        val titleLayout = findViewById<RelativeLayout>(R.id.xqri_nwgoqb_mvhkaxr_edicywe)
        LayoutUtils.setPaddingSmart(this,titleLayout)
        mMediaAdapter = MediaAdapter(this)
        findViewById<RecyclerView>(R.id.qjphl_ilooe_mxkjlex).adapter = mMediaAdapter
        mMediaAdapter?.setNewInstance(mMediaFiles)
        // The list is still empty here, and this layout fills the list area for that state.
        mMediaAdapter?.setEmptyView(R.layout.qlhi_scxf)
        ClickUtils.doubleClick(findViewById<TextView>(R.id.kzslw_behxk_qipozd_smpqe),
            object :
                ClickUtils.OnEvent {
                override fun onEventClick() {
                    // A null selection means nothing was chosen, so a toast asks for an image
                    // first and the activity stays open.
                    if(mMediaAdapter?.getSelectedItem() != null){
                        val data = Intent()
                        data.data = mMediaAdapter?.getSelectedItem()?.uri
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }else{
                        ToastUtils.showShort("请先选择图片")
                    }
                }
            })
        // Only ImageSource.OTHER is scanned here.
        loadPhotos(setOf(MediaScanner.ImageSource.OTHER))
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun loadPhotos(sources: Set<MediaScanner.ImageSource>) {
        // The size range 0 to Long.MAX_VALUE applies no size filter. onComplete copies the result
        // into a new list for the adapter. onError shows a scan-error toast, and an exception
        // thrown out of the call shows a load-failure toast.
        lifecycleScope.launch {
            try {
                // Clearing first keeps items from an earlier load off screen while the scan runs.
                mMediaFiles = mutableListOf()
                mMediaAdapter?.setNewInstance(mMediaFiles)
                // The second parameter is left at its default value
                mediaScanner.getAllMediaWithProgress(setOf(MediaScanner.MediaType.IMAGE), sources = sources,
                    minSize = 0L, maxSize = Long.MAX_VALUE, progressCallback = {

                }, onComplete = {
                    Log.v("mediaScanner 数量",it.size.toString())
                    mMediaFiles  = it.toMutableList()
                    mMediaAdapter?.setNewInstance(mMediaFiles)
                }, onError = { error ->
                    Toast.makeText(this@MediaPickerActivity, "扫描出错: ${error.message}", Toast.LENGTH_SHORT).show()
                })
            } catch (e: Exception) {
                Toast.makeText(this@MediaPickerActivity, "加载失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.bafqvo_pprlci_hqzd
    }

    /**
     * Left empty, since all setup happens in initView.
     */
    override fun initData() {

    }
}
