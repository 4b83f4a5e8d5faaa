/*
 * Shows the result of one scan, picked by the "scan_type" intent extra: a URL, plain text or a
 * barcode, or Wi-Fi details. Each case makes one layout section visible and fills its text views
 * from intent extras. The copy buttons put the shown value on the system clipboard inside the
 * block passed to loadInter, and the URL section can also open the link with a view intent. For
 * barcodes, queryBarData needs an app key stored in SpUtils. If none is stored, getAccountInfro
 * fetches one, and its callback saves the key and calls queryBarData again with the same
 * "scan_content" extra. The lookup runs in a coroutine kept in queryJob, which onDestroy cancels.
 */
package com.miravik.adlakoe.sasmfnmrg.scanresult

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.network.api.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.toolkit.utils.ToastUtils
import com.toolkit.utils.isInternetAvailable
import com.google.android.material.imageview.ShapeableImageView
import com.solvora.qr.ewmssx.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.app.module.base.BaseActivity2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The layout comes from setLayoutId and all view setup happens in initView; both override
 * BaseActivity2, and initData is left empty.
 */
class ScanResultActivity : BaseActivity2() {
    /**
     * Holds the most recent barcode lookup coroutine. It stays null until queryBarData launches
     * one and is cancelled in onDestroy.
     */
    private var queryJob: Job? = null
    override fun onPause() {
        super.onPause()
        // Writes "isFirst" as true on every pause; nothing in this class reads it back.
        SpUtils.set("isFirst", true)

    }

    override fun setLayoutId(): Int {
        return R.layout.ugxamf_nejipq_thxftuu
    }

    override fun initView(savedInstanceState: Bundle?) {
        val lin_title = findViewById<RelativeLayout>(R.id.xqri_nwgoqb_mvhkaxr_edicywe)
        LayoutUtils.setPaddingSmart(this, lin_title);
        val frame_ad_body = findViewById<FrameLayout>(R.id.shac_qvnz_nwbdn)
        // The native ad is requested into frame_ad_body for every scan type, before the type is
        // read.
        loadGGNative(frame_ad_body)
        val back = findViewById<ImageView>(R.id.wmaty_qfajmv_jbdsi)
        back.setOnClickListener { finish() }
        // A null or unknown value matches no branch of the when, because it has no else. Only the
        // title padding, the ad and the back button are then set up.
        val type = intent.getStringExtra("scan_type")
        when (type) {
            "url" -> {
                val lin_url = findViewById<LinearLayout>(R.id.uio_wiuew_stemb_hvowo)
                lin_url.visibility = View.VISIBLE
                val url = intent.getStringExtra("scan_content")
                val tv_url = findViewById<TextView>(R.id.tvgxy_ttir_mqqeer)
                tv_url.text = "网址：$url"
                val tv_copy = findViewById<TextView>(R.id.btwn_shhrmfk_ieab_rhqcp)
                ClickUtils.doubleClick(tv_copy, object : ClickUtils.OnEvent{
                    override fun onEventClick() {
                        // The clipboard write and the toast run only if loadInter invokes this
                        // block. The text copied is the url captured when the view was set up.
                        loadInter(this@ScanResultActivity){
                            //获取剪贴板管理器：
                            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            // 创建普通字符型ClipData
                            val mClipData = ClipData.newPlainText("url", url)
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData)
                            ToastUtils.showShort("复制成功")
                        }
                    }
                })
                val tv_jump = findViewById<TextView>(R.id.hnl_prcvob_syyidnq_fxxcw)
                ClickUtils.doubleClick(tv_jump, object : ClickUtils.OnEvent{
                    override fun onEventClick() {
                        // The try covers both parsing and starting the activity. A failure, such
                        // as no app being able to handle the intent, ends in a short toast instead
                        // of a crash.
                        try {
                            val intent = Intent()
                            // This literal equals Intent.ACTION_VIEW, so the system picks an app
                            // that can view the parsed URI, for example a browser for an http
                            // link.
                            intent.action = "android.intent.action.VIEW"
                            val content_url: Uri = Uri.parse(url)
                            intent.data = content_url
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(this@ScanResultActivity, "打开链接失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
            "txt" -> {
                val txt = intent.getStringExtra("scan_content")
                // isBar chooses between the barcode lookup section and the plain text section. It
                // defaults to false when the extra is absent.
                val isBar = intent.getBooleanExtra("isBar", false)
                if (isBar) {
                    val tv_jump = findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov)
                    tv_jump.text = "条形码内容"
                    val lin_url = findViewById<LinearLayout>(R.id.foq_bbfhuq_avlu)
                    lin_url.visibility = View.VISIBLE
                    // The scanned text is sent as the barcode. This section's fields are filled
                    // later by the coroutine, not here.
                    queryBarData(txt)
                } else {
                    // Plain text path: it shows the content and wires a copy button the same way
                    // as the URL branch.
                    val lin_url = findViewById<LinearLayout>(R.id.miei_pqkohtv_hldlfdc)
                    lin_url.visibility = View.VISIBLE
                    val tv_txt = findViewById<TextView>(R.id.uqtcg_mbgtvbd_hqpexb_ifzpe)
                    tv_txt.text = "内容：$txt"
                    val tv_copy = findViewById<TextView>(R.id.zltk_qcdk_ywzgk_rrfqm)
                    ClickUtils.doubleClick(tv_copy, object : ClickUtils.OnEvent{
                        override fun onEventClick() {
                            loadInter(this@ScanResultActivity){
                                //获取剪贴板管理器：
                                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                // 创建普通字符型ClipData
                                val mClipData = ClipData.newPlainText("txt", txt)
                                // 将ClipData内容放到系统剪贴板里。
                                cm.setPrimaryClip(mClipData)
                                ToastUtils.showShort("复制成功")
                            }
                        }
                    })
                }
            }
            "wifi" -> {
                val ssid = intent.getStringExtra("ssid")
                val pwd = intent.getStringExtra("password")
                // This local type shadows the scan type read above; here it holds the encryption
                // method shown in tv_type.
                val type = intent.getStringExtra("type")
                val lin_url = findViewById<LinearLayout>(R.id.tdp_scmwfd_qyhy_arwar)
                lin_url.visibility = View.VISIBLE
                val tv_ssid = findViewById<TextView>(R.id.lesy_oqbaaqo_gggrdx)
                tv_ssid.text = "名称：$ssid"
                val tv_pwd = findViewById<TextView>(R.id.plrlq_heodty_extntbh_tlblv)
                tv_pwd.text = "密码：$pwd"
                val tv_type = findViewById<TextView>(R.id.xry_yrhla_nesd)
                tv_type.text = "加密方式：$type"
                val tv_copy = findViewById<TextView>(R.id.zvdog_hriis_xwrp_dkqzt)
                ClickUtils.doubleClick(tv_copy, object : ClickUtils.OnEvent{
                    override fun onEventClick() {
                        // Only the password is copied. The SSID and the encryption method are
                        // shown but cannot be copied.
                        loadInter(this@ScanResultActivity){
                            //获取剪贴板管理器：
                            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            // 创建普通字符型ClipData
                            val mClipData = ClipData.newPlainText("wifi密码", pwd)
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData)
                            ToastUtils.showShort("复制成功")
                        }
                    }
                })
            }
        }
    }
    /**
     * 查询条形码信息
     */
    private fun queryBarData(barCode: String?) {
        if (!isInternetAvailable()) {
            ToastUtils.showShort("当前网络错误，请检查网络")
        }
        // The key check comes before the barcode check. Without a key, getAccountInfro fetches one
        // and its callback calls this method again.
        val appkey = SpUtils.getString("appkey")
        if (appkey.isNullOrEmpty()) {
            getAccountInfro()
            return
        }
        // This check runs before launching, which is what makes the non-null assertion on barCode
        // inside the coroutine hold.
        if (barCode.isNullOrEmpty()) {
            ToastUtils.showShort("该条形码不存在，请重新扫码")
            return
        }
        // Runs on the main dispatcher because the result is written straight into views. queryJob
        // keeps only the latest job, so each call replaces the reference.
        queryJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A new ApiClient is built on every lookup.
                val apiService = ApiClient(2).service
                // The key is read from SpUtils again inside the coroutine instead of reusing the
                // value checked above.
                val appkey = SpUtils.getString("appkey")
                val response = apiService.queryBarData(appkey, barCode!!)
                val code=response.status
                // Only status 0 with a non-null result fills the views. Any other status leaves
                // the section as the layout defines it, and exceptions are dropped by the catch
                // below.
                if (code == 0){
                    val result = response.result
                    if (result != null) {
                        val brand = findViewById<TextView>(R.id.sjru_fdhvxy_jbjw_vosmi)
                        // Each field falls back to a placeholder word when it is null or empty.
                        // For example, a brand of "" shows the label plus the placeholder, while a
                        // brand of "Acme" shows the label plus Acme.
                        brand.text = "商品/品名：" + if (result.brand.isNullOrEmpty()) "无" else result.brand
                        val name = findViewById<TextView>(R.id.lidn_wupr_jjbyw_frnne)
                        name.text = "商品名称：" + if (result.name.isNullOrEmpty()) "无" else result.name
                        val company = findViewById<TextView>(R.id.eelzv_avdzx_efsnwp)
                        company.text = "厂商：" + if (result.company.isNullOrEmpty()) "无" else result.company
                        val price = findViewById<TextView>(R.id.moxq_pmhfxy_tybq)
                        price.text = "价格：" + if (result.price.isNullOrEmpty()) "无" else result.price
                        val type = findViewById<TextView>(R.id.ynba_vyytjs_hadbka)
                        type.text = "规格：" + if (result.type.isNullOrEmpty()) "无" else result.type
                        val barcode = findViewById<TextView>(R.id.eso_azrno_pupxlq_foip)
                        barcode.text = "条形码：" + if (result.barcode.isNullOrEmpty()) "无" else result.barcode
                        val unspsc = findViewById<TextView>(R.id.fomjb_inzobfz_qhbjcz)
                        unspsc.text = "UNSPSC分类：" + if (result.unspsc.isNullOrEmpty()) "无" else result.unspsc
                        val origincountry = findViewById<TextView>(R.id.rftix_qxtxibp_jnlpp)
                        origincountry.text = "原产国：" + if (result.origincountry.isNullOrEmpty()) "无" else result.origincountry
                        val packagetype = findViewById<TextView>(R.id.miopj_dphy_vcoiyg)
                        // packagetype is the only value put in parentheses, because a trailing
                        // space is appended after the chosen text.
                        packagetype.text = "包装类型：" + (if (result.packagetype.isNullOrEmpty()) "无" else result.packagetype) + " "
                        // 加载图片
                        val options = RequestOptions()
                            .placeholder(R.mipmap.hhwp_lpgonuz)
                            .error(R.mipmap.hhwp_lpgonuz)
                        // The same mipmap is shown while the image loads and again if loading
                        // fails. Glide.with(activity) ties the request to this activity's
                        // lifecycle.
                        Glide.with(this@ScanResultActivity)
                            .load(result.pic)
                            .apply(options)
                            .into(findViewById<ShapeableImageView>(R.id.djsg_mnefmqv_pvcjt))
                    }
                }

            } catch (e: Exception) {
                // 查询失败时忽略
            }
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The coroutine runs in a scope created inside queryBarData, so in this class this call is
        // the only thing that stops it.
        queryJob?.cancel()
    }




    /**
     * Requests an app key from KeyInfro. The result arrives asynchronously through the
     * AccountCallBack override below.
     */
    private fun getAccountInfro(){
        KeyInfro.getAcccount("ewmssx",false,"lxbcwl",object : AccountCallBack(){
            override fun jishuInfro(appKey: String) {
                // Stores the key under "appkey", where queryBarData reads it on this and later
                // lookups.
                SpUtils.set("appkey",appKey)
                // Reads the scanned content from the intent again rather than receiving it as a
                // parameter, then retries the lookup. If the stored key is non-empty, the retry
                // moves on to the barcode check.
                val str = intent.getStringExtra("scan_content")
                queryBarData(str)
            }
        })
    }

}
