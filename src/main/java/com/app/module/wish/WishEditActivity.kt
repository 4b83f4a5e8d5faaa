/*
 * Creates or edits a single wish that is handed over through the static wishBean in the companion
 * object. initView wires up the tag list, the two-option radio group, the date picker, delete and
 * save, and most of these run inside a loadInter or loadFull callback. initData reads wishBean to
 * choose between new and edit mode and fills the screen. Edits stay in the activity's fields until
 * toAddWish copies them into wishBean and hands it to WishRepository for insert or update.
 */
package com.app.module.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadFull
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.toolkit.utils.TimeUtils
import com.toolkit.utils.ToastUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2
import java.text.SimpleDateFormat

class WishEditActivity : BaseActivity2() {
    /**
     * For a new wish this is one more than the counter stored under "wish_id". When editing, it is
     * the bean's own id.
     */
    private var wishId: Int = 0

    /**
     * Together with mMonth and mDay this is the completion date. It is written into the bean only
     * when complete is true, and zeros are saved otherwise.
     */
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    /**
     * Holds the creation stamp. A new wish gets the current time as "yyyy-MM-dd HH:mm", and an
     * edit keeps the stored value, which nothing here changes.
     */
    private var time: String = ""
    private var content: String? = ""

    var tagAdapter: TagAdapter? = null
    /**
     * Backing list for tagAdapter. New tags go in at index 0, so the "add" placeholder stays last.
     */
    val tags: MutableList<String> = mutableListOf()

    /**
     * Mirrors the radio group and decides whether the picked date is saved.
     */
    private var complete = false

    /**
     * Set in initData. It chooses updateWish over insertWish and skips storing the id counter.
     */
    private var isEdit = false
    /**
     * Indexes 0, 1 and 2 supply the year, month and day used when the stored bean holds 0.
     */
    private val cDate = DateUtils.getCurrentDate()

    companion object {
        // Static and shared, so it outlives the activity. toAddWish mutates it in place.
        var wishBean:WishBean? = null

        // The bean is stored statically instead of in the Intent. initData reads it after launch.
        fun actionStart(activity: Activity,wishBean: WishBean) {
            this.wishBean = wishBean
            val intent = Intent(activity, WishEditActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Both flags are set on every pause, whether or not anything was saved.
     */
    override fun onPause() {
        super.onPause()

        SpUtils.set("isFirst",true)
        SpUtils.set("isFirstWish",true)
    }

    override fun setLayoutId(): Int {
        return R.layout.jutlik_tvqs_frrgsj
    }

    override fun initView(savedInstanceState: Bundle?) {
        LayoutUtils.setPaddingSmart(this,findViewById(R.id.ogegz_tbkd_hjvkki_bstom))

        findViewById<RecyclerView>(R.id.aqxu_wwhnzc_uzpnx_uxmzor).layoutManager = FlexboxLayoutManager(this)
        tagAdapter = TagAdapter(this,1)
        findViewById<RecyclerView>(R.id.aqxu_wwhnzc_uzpnx_uxmzor).adapter = tagAdapter
        // "add" is the placeholder item that opens the tag input dialog
        tags.add("add")
        tagAdapter?.setNewInstance(tags)
        // i is a position in tags. Both the add and remove actions wait for the loadInter
        // callback.
        tagAdapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.gjz_zzcz_mdrepfz_wrgercb -> {
                    loadInter(this) {
                        if(tags[i] == "add") {
                            val dialog = InputDialog(this)
                            dialog.setOnSureListener(object : InputDialog.OnClickListener{
                                override fun sure(content: String) {
                                    // Inserting at the front keeps the placeholder at the end. For
                                    // example, ["add"] plus "a" gives ["a","add"], then "b" gives
                                    // ["b","a","add"].
                                    tags.add(0,content)
                                    tagAdapter?.notifyDataSetChanged()
                                }
                            })
                            dialog.show()
                        }
                    }
                }
                R.id.dwnuk_cavid_pyylof_abyk -> {
                    loadInter(this) {
                        tagAdapter?.remove(i)
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
         }

        // loadInter gets an empty callback here, so the visibility and flag change happen at once
        // without waiting on it.
        findViewById<RadioGroup>(R.id.colqo_icxgw_kvtjrz).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.raeg_ookvf_qvsqy_dkjtazt -> {
                    loadInter(this){

                    }
                    findViewById<RelativeLayout>(R.id.iqgho_iirfybv_yhiz_nilyy).visibility = View.VISIBLE
                    complete = true
                }
                R.id.kzq_cidwoxv_acky -> {
                    loadInter(this){

                    }
                    findViewById<RelativeLayout>(R.id.iqgho_iirfybv_yhiz_nilyy).visibility = View.GONE
                    complete = false
                }
            }
        }

        ClickUtils.doubleClick(findViewById(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@WishEditActivity){
                    // The picker starts from the current mYear, mMonth and mDay fields.
                    val dialog = DatePickerDialog(this@WishEditActivity,mYear,mMonth,mDay)
                    dialog.setOnSureListener(object: DatePickerDialog.OnClickListener {
                        override fun sure(year: Int, month: Int, day: Int) {
                            mYear = year
                            mMonth = month
                            mDay = day
                            // The date is shown without zero padding, so a single-digit month
                            // shows one digit. The same format is used in initData.
                            findViewById<TextView>(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj).text =  "$mYear-$mMonth-$mDay"

                        }
                    })
                    dialog.show()
                }
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.cabtt_iirrhcf_mvagu_nogr),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@WishEditActivity) {
                    val dialog = DeleteDialog(this@WishEditActivity)
                    dialog.setOnSelectButtonListener(object : DeleteDialog.OnSelectQuitListener {
                        override fun sure() {
                            // Deletion happens only if wishBean is non-null, but the toast and
                            // finish run either way.
                            wishBean?.let { WishRepository.deleteWish(it) }
                            ToastUtils.showShort("删除成功")
                            finish()
                        }
                    })
                    dialog.show()
                }
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.lotk_ougyn_npndevj_jvcrxg),object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // Saving waits for the loadFull callback. tosave may still return early on empty
                // content.
                loadFull(this@WishEditActivity){
                    tosave()
                }
            }
        })

        loadGGNative(this,findViewById(R.id.eyukz_ttcaaz_txwgoqa))
    }

    override fun initData() {
        // An id of 0 marks a new wish, and any other value takes the edit path.
        if(wishBean?.id == 0) {
            isEdit = false
            findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = "记录心愿"
            // Example: with a non-empty list and a stored counter of 4, the new id is 5. The
            // counter is written only on save, so opening and leaving does not advance it.
            wishId = if(WishRepository.wishList.isEmpty()){
                1
            }else{
                getWishId() + 1
            }
            var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = sdf.format(TimeUtils.getCurrentTime())
            findViewById<TextView>(R.id.ocqf_vymw_dpkcwgu).text = "写于" + time
        }else{
            isEdit = true
            findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = "编辑心愿"
            wishId = wishBean?.id ?: 0
            time  = wishBean?.time.toString()
            findViewById<TextView>(R.id.ocqf_vymw_dpkcwgu).text = time
            content = wishBean?.content
            findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).setText(content)
            val tagList = wishBean?.tags
            if(tagList?.isNotEmpty() == true)
                // Stored tags go in ahead of the "add" placeholder.
                tags.addAll(0,tagList)

            // These non-null assertions require the bean's complete flag and date fields to be
            // set.
            complete = wishBean?.complete!!
            // A stored 0 means no completion date was saved, so today's value from cDate is used
            // instead.
            mYear = if(wishBean?.mYear!! != 0) {
                wishBean?.mYear!!
            }else{
                cDate[0]
            }
            mMonth = if(wishBean?.mMonth!! != 0) {
                wishBean?.mMonth!!
            }else{
                cDate[1]
            }
            mDay = if(wishBean?.mMonth!! != 0) {
                wishBean?.mDay!!
            }else{
                cDate[2]
            }
            findViewById<TextView>(R.id.ebrcn_tihpswi_pnwxsp_xlgsznj).text = "$mYear-$mMonth-$mDay"
            // This layout and the delete view at the end of this branch are made visible only in
            // edit mode.
            findViewById<RelativeLayout>(R.id.gtpy_gkkx_dsxoc).visibility = View.VISIBLE
            if(complete){
                findViewById<RadioButton>(R.id.raeg_ookvf_qvsqy_dkjtazt).isChecked = true
                findViewById<RadioButton>(R.id.kzq_cidwoxv_acky).isChecked = false
                findViewById<RelativeLayout>(R.id.iqgho_iirfybv_yhiz_nilyy).visibility = View.VISIBLE
            }else{
                findViewById<RadioButton>(R.id.raeg_ookvf_qvsqy_dkjtazt).isChecked = false
                findViewById<RadioButton>(R.id.kzq_cidwoxv_acky).isChecked = true
            }
            findViewById<TextView>(R.id.cabtt_iirrhcf_mvagu_nogr).visibility = View.VISIBLE
        }
    }


    fun tosave() {
        // Only a completely empty text is rejected, so whitespace-only content passes.
        if(findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).text.toString().isEmpty()){
            Toast.makeText(this,"愿望内容不能为空~",Toast.LENGTH_SHORT).show()
            return
        }
        toAddWish()
    }

    private fun toAddWish() {
        // The counter is persisted only for new wishes, so the next new wish gets wishId + 1.
        if(!isEdit) setWishId(wishId)
        // The placeholder is dropped before the list is stored in the bean.
        tags.remove("add")
        wishBean?.id = wishId
        wishBean?.time = time
        wishBean?.content = findViewById<EditText>(R.id.cod_jnvgnb_bcayc_vdrwf).text.toString()
        // The bean receives the activity's own list, not a copy.
        wishBean?.tags = tags
        wishBean?.complete = complete
        if(complete){
            wishBean?.mYear = mYear
            wishBean?.mMonth = mMonth
            wishBean?.mDay = mDay
        }else{
            // Zeros here are what initData later reads as "use today's date".
            wishBean?.mYear = 0
            wishBean?.mMonth = 0
            wishBean?.mDay = 0
        }
        if(isEdit){
            wishBean?.let { WishRepository.updateWish(it) }
        }else{
            wishBean?.let { WishRepository.insertWish(it) }
        }
        this.finish()
    }

    /**
     * Stores the last used id under "wish_id", which getWishId reads back.
     */
    fun setWishId(id: Int) {
        SpUtils.set("wish_id",id)
    }

    fun getWishId(): Int {
        return SpUtils.getInt("wish_id")
    }
}
