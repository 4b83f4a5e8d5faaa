/*
 * Builds the profile/settings screen, where each row's click handler (some also log an analytics
 * event) first runs loadInter and then, in its callback, opens an activity, a web page or a
 * dialog. The "isFirst3" preference is set in initView and read in onResume, so the native ad
 * loads on the first resume after initView and not on later resumes. The version check runs as a
 * coroutine held in updateJob, which onDestroy cancels. Revoking the agreement and the second
 * unregister confirmation both post mExitTask on mHandler2 with a 3000 ms delay, and that task
 * resets the stored consent, push and history and then closes every tracked activity.
 */
package com.miravik.adlakoe.aboutpage

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.view.View
import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.network.api.ApiClient
import com.galvivel.ksmfrsg.ConfigRequest
import com.model.bean.VersionInfo
import com.settings.prefs.AgreementUtil
import com.settings.prefs.PushConfig
import com.dialogs.common.ConfirmDialog
import com.dialogs.common.UnregisterDialog
import com.dialogs.common.VersionUpdateDialog
import com.viewkit.ext.click
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.toolkit.utils.AppInfo
import com.toolkit.utils.ChannelUtil
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.ClickUtils.OnEvent
import com.toolkit.utils.HistoryUtil
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.toolkit.utils.ToastUtils
import com.toolkit.utils.VersionCompare
import com.google.gson.Gson
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2
import com.app.module.web.WebHelper
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity2() {
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onResume() {
        super.onResume()
        // 首次进入时加载原生广告
        if (SpUtils.getBoolean("isFirst3")) {
            SpUtils.set("isFirst3", false)
            val view = findViewById<FrameLayout>(R.id.mmpqd_jhbw_jlxhnkc_pcnb)
            loadGGNative(view)
        }

    }

    private var mVersionDialog: VersionUpdateDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        // This flag is set again each time initView runs, so each new instance of this screen
        // loads the ad once in onResume.
        SpUtils.set("isFirst3", true)//第一次进来展示广告
        SpUtils.set("isFirst", true)//第一次进来展示广告

        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener { finish() }

        LayoutUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.iazm_zufumhf_dhwib_rwlr))

        findViewById<TextView>(R.id.zgqfg_lrtg_dlbn_tabv).setText("V " + AppInfo.getAppVersionName())
        // The settings row is visible only when this BasisTask call returns true, and is removed
        // from layout otherwise.
        if (BasisTask.exeTaskEventResultBoolen(null, 5)) {
            findViewById<LinearLayout>(R.id.kii_eenmnb_qzddou_okrl).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.kii_eenmnb_qzddou_okrl).visibility = View.GONE
        }
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.kii_eenmnb_qzddou_okrl), object : OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"cssmw_setting")
                loadInter {
                    startActivity<SettingsActivity>()
                }

            }


        })
        findViewById<ImageButton>(R.id.ovof_dhekk_nnjg_oyjdo).click {
            // The loadInter callback here is empty, so the toggle below runs right away and does
            // not wait for the interstitial.
            loadInter {

            }
            // The button's selected state stands for the push setting: it is flipped first, then
            // the new value is saved through PushConfig.
            findViewById<ImageButton>(R.id.ovof_dhekk_nnjg_oyjdo).isSelected = !(findViewById<ImageButton>(R.id.ovof_dhekk_nnjg_oyjdo).isSelected)
            PushConfig.getInstance().setPush(findViewById<ImageButton>(R.id.ovof_dhekk_nnjg_oyjdo).isSelected);

        }
        // The initial state comes from the saved push setting, so the button matches PushConfig
        // before any click.
        findViewById<ImageButton>(R.id.ovof_dhekk_nnjg_oyjdo).isSelected = PushConfig.getInstance().push

        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.tiowo_pjvszh_jywe_mxbprfv), object :
            OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"jcgx")
                loadInter {
                    // The request carries a fixed app source, the current channel and the config
                    // key that names the version entry on the server.
                    val bean = ConfigRequest()
                    bean.appSource = "ewmssx"
                    bean.channelName=ChannelUtil.getChannel(this@MineActivity)
                    bean.configKey ="version_message_info"
                    // The job runs on the main dispatcher so it can show the dialog and toasts
                    // directly. It is kept in updateJob so onDestroy can cancel it, but a second
                    // click replaces the reference, and only the latest job is cancelled.
                    updateJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val response = ApiClient(1).service.getUpdate(bean)
                            val info =response.data
                            // Every failure path shows the same "already latest version" toast: a
                            // code other than 200, null data, an empty configValue, a status other
                            // than 1, or any exception. If versionId is null, the let block is
                            // skipped and nothing is shown.
                            if (response.code == 200 && info != null&& !info.configValue.isNullOrEmpty()) {
                                // If configValue is not valid JSON for VersionInfo, Gson throws,
                                // and the catch below turns that into the same toast.
                                val versionInfo = Gson().fromJson(info.configValue, VersionInfo::class.java)
                                if (info.status ==1 ) {
                                        versionInfo?.versionId?.let {
                                        // The dialog is shown only when isUpdata returns true for
                                        // the installed version name against the server's
                                        // versionId. Otherwise the user is told they are up to
                                        // date.
                                        if (VersionCompare.isUpdata(AppInfo.getAppVersionName(), it)) {
                                            // A null versionBody, downloadUrl or mustUpdate makes
                                            // the !! operator throw a NullPointerException, and
                                            // the catch block handles it by showing the toast.
                                            mVersionDialog = VersionUpdateDialog(
                                                this@MineActivity,
                                                it,
                                                versionInfo.versionBody!!,
                                                versionInfo.downloadUrl!!,
                                                versionInfo.mustUpdate!!
                                            )

                                            mVersionDialog?.show()
                                        } else {
                                            ToastUtils.showShort("您已是最新版本")
                                        }
                                    }
                                } else {
                                    ToastUtils.showShort("您已是最新版本")
                                }
                            } else {
                                ToastUtils.showShort("您已是最新版本")
                            }

                        } catch (e: Exception) {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                }

            }


        })

        // 用户协议
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.kpu_vjsogpj_fbxd_ayvpgh), object :
            OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"xhys")
                loadInter {
                    WebHelper.showWeb(this@MineActivity, "user_agreement", "用户协议", 0)
                }

            }


        })
        // 关于
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.gasia_ujsf_fvgld), object :
            OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"gywm")
                loadInter {
                    startActivity<AboutActivity>()
                }

            }


        })
        // 意见反馈
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.xeghk_bornln_aqfm_maetru), object :
            OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"yjfk")
                loadInter {
                    startActivity<FeedbackActivity>()
                }

            }


        })

        // 隐私政策
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.txnau_hdoroov_pqin), object : OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@MineActivity,"ysxy")
                loadInter {
                    WebHelper.showWeb(this@MineActivity, "privacy_agreement", "隐私政策", 0)
                }
            }


        })

        // 账户注销，vivo渠道不显示
        findViewById<LinearLayout>(R.id.wvpfh_yagoo_clgv).visibility=if( ChannelUtil.getChannel(this).startsWith("vivo") )View.GONE else View.VISIBLE
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.wvpfh_yagoo_clgv), object : OnEvent {
            override fun onEventClick() {
                loadInter {
                    // The first-step dialog is created once and reused. Its listener is set again
                    // on each click, so only the latest listener is active.
                    if (unregisterAccountDialog == null) {
                        unregisterAccountDialog = UnregisterDialog(this@MineActivity, 0)
                    }
                    unregisterAccountDialog!!.setSurekListen(object : UnregisterDialog.OnClickListen {
                        override fun onClickAgree() {
                            // Unregistering takes two confirmations: the type-0 dialog's agree
                            // action opens the type-1 dialog built in showUnregisterAccountTwo.
                            showUnregisterAccountTwo()
                        }
                    })
                    unregisterAccountDialog!!.show()
                }

            }


        })

        // 撤销协议
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.wiwi_doszh_fdsf_qmzagt), object : OnEvent {
            override fun onEventClick() {
                loadInter {
                    // Like the unregister dialog, this confirm dialog is created lazily on first
                    // use and kept for later clicks.
                    if (revokeAgreementDialog == null) {
                        revokeAgreementDialog = ConfirmDialog(this@MineActivity)
                    }
                    revokeAgreementDialog!!.setSureListen(object : ConfirmDialog.OnClickListen {
                        override fun onClickSure() {
                            // The exit is delayed 3000 ms to match the toast's "3s" notice.
                            // Confirming twice posts two tasks, but the first one to run clears
                            // the other.
                            mHandler2.postDelayed(mExitTask, 3000)
                            Toast.makeText(this@MineActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

                        }
                    })
                    revokeAgreementDialog?.show()
                }


            }


        })

        // 第三方SDK列表
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.plgol_yonygmk_wmbq_lqjnuxn), object : OnEvent {
            override fun onEventClick() {
                loadInter {
                    WebHelper.showWeb(this@MineActivity, "sdk_list_agreement", "第三方SDK列表")
                }

            }


        })

        // 信息收集清单
        ClickUtils.doubleClick(findViewById<LinearLayout>(R.id.ycty_svuwqi_jlbinwi), object : OnEvent {
            override fun onEventClick() {
                loadInter {
                    WebHelper.showWeb(
                        this@MineActivity,
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }

            }


        })


        // The underline is added to the paint's other flags, so anti-aliasing stays on this text.
        findViewById<TextView>(R.id.tgt_ojar_bauh_meut).getPaint().setUnderlineText(true)
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tgt_ojar_bauh_meut), object : OnEvent {
            override fun onEventClick() {
                loadInter {
                    WebHelper.showWeb1(
                        this@MineActivity,
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案"
                    )
                }

            }


        })


    }

    /**
     * Created lazily by the revoke-agreement row and reused afterwards.
     */
    private var revokeAgreementDialog: ConfirmDialog? = null

    /**
     * This handler belongs only to the delayed exit, and mExitTask clears it when it runs.
     */
    val mHandler2 = Handler(Looper.getMainLooper())
    private val mExitTask = Runnable {
        // All pending callbacks on mHandler2 are removed first, so any extra exit tasks posted by
        // repeated confirmations do not run a second time.
        mHandler2.removeCallbacksAndMessages(null)
        // Consent is set to false and push is turned off before the activities close, so the saved
        // state is already reset when the app is next opened.
        AgreementUtil.saveAgreement(false)
        PushConfig.getInstance().setPush(false);
        HistoryUtil.clearHistory()
        // This pops every activity that PlateInsideActivityUtil tracks, which is how the app
        // "exits" after the delay.
        PlateInsideActivityUtil.getInstance().popAllActivity()
    }

    /**
     * These two fields hold the first and second unregister dialogs, built with types 0 and 1, and
     * each is created once and reused.
     */
    private var unregisterAccountDialog: UnregisterDialog? = null
    private var unregisterAccountDialogTwo: UnregisterDialog? = null

    /**
     * Shows the second unregister confirmation and is called only from the first dialog's agree
     * action. Agreeing here schedules the same delayed exit as revoking the agreement.
     */
    fun showUnregisterAccountTwo() {
        if (unregisterAccountDialogTwo == null) {
            unregisterAccountDialogTwo = UnregisterDialog(
                this@MineActivity,
                1
            )
        }
        unregisterAccountDialogTwo!!.setSurekListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() {
                mHandler2.postDelayed(mExitTask, 3000)
                Toast.makeText(this@MineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            }
        })
        unregisterAccountDialogTwo!!.show()
    }

    private var updateJob: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        // Only mHandler is cleared here. mHandler2 is not, so an exit task that is already posted
        // still runs after this activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        // This cancels a version check that is still in flight, so it cannot show a dialog or
        // toast for a destroyed activity.
        updateJob?.cancel()
    }

    override fun initData() {
    }

    /**
     * The base class uses this id to inflate the screen, and every findViewById lookup in initView
     * refers to views in this layout.
     */
    override fun setLayoutId(): Int {
        return R.layout.vohrekw_qmrto
    }

}
