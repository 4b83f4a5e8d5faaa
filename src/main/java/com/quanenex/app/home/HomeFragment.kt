/*
 * Builds the home screen. initView finds the layout's views and attaches click handlers that open
 * the scan, settings, QR code, web and camera screens. onResume loads a native ad into a
 * container. Every handler starts its navigation inside a callback passed to loadInter, so the
 * target screen opens only when loadInter runs that callback. The preference key "isFirst1" links
 * the two lifecycle methods: initView sets it, and onResume clears it.
 */
package com.quanenex.app.home

import android.content.Intent
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.helper.ext.checkPermisssion
import com.ads.loader.loadGGNative
import com.ads.loader.loadInter
import com.helper.ext.permissionCamera
import com.toolkit.utils.ClickUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.miravik.adlakoe.aboutpage.MineActivity
import com.app.module.base.BaseFragment
import com.quanenex.app.camera.CameraActivity
import com.quanenex.app.qrcode.QrCodeActivity
import com.miravik.adlakoe.sasmfnmrg.scanresult.ScanActivity
import com.app.module.web.WebHelper

class HomeFragment : BaseFragment() {
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // Sets the one-shot flag that onResume checks, so the native ad is loaded again on the
        // first resume after each view setup.
        SpUtils.set("isFirst1", true)

        val img_scan_code = requireView().findViewById<ImageView>(R.id.img_scan_code)
        ClickUtils.doubleClick(img_scan_code, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().apply {
                    // The camera permission check comes first. loadInter and the scan screen are
                    // reached only through the next lambda, which passes scanType 2 and a fixed
                    // title as extras.
                    checkPermisssion(
                        permissionCamera,
                        1,
                        next = {
                            loadInter {
                                // The call is qualified because inside requireActivity().apply a
                                // plain startActivity would resolve to the Activity's method
                                // rather than the fragment's.
                                this@HomeFragment.startActivity(
                                    Intent(
                                        requireActivity(),
                                        ScanActivity::class.java
                                    ).putExtra("scanTitle", "扫描条形码").putExtra(
                                        "scanType", 2
                                    )
                                )
                            }
                        })
                }
            }
        })

        val setting = requireView().findViewById<ImageView>(R.id.setting)
        ClickUtils.doubleClick(setting, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().apply {
                    loadInter {
                        // The same qualification keeps the launch on the fragment instead of the
                        // enclosing Activity receiver.
                        this@HomeFragment.startActivity(Intent(requireActivity(), MineActivity::class.java))
                    }
                }
            }
        })

        val img_scan_mine = requireView().findViewById<ImageView>(R.id.img_scan_mine)
        ClickUtils.doubleClick(img_scan_mine, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().apply {
                    loadInter {
                        this@HomeFragment.startActivity(Intent(requireActivity(), QrCodeActivity::class.java))
                    }
                }
            }
        })

        // This assignment replaces the paint's existing flags with only the underline flag instead
        // of adding to them.
        requireView().findViewById<TextView>(R.id.diStop).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        val diStop = requireView().findViewById<TextView>(R.id.diStop)
        ClickUtils.doubleClick(diStop, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().apply {
                    loadInter {
                        WebHelper.showWeb1(
                            requireContext(),
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案"
                        )
                    }
                }
            }
        })
        // The three buttons here share toCamera and differ only in the contentType value, which
        // CameraActivity receives as an extra.
        val homeSearch = requireView().findViewById<ImageView>(R.id.homeSearch)
        ClickUtils.doubleClick(homeSearch, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(10)
            }
        })

        val homeTran = requireView().findViewById<ImageView>(R.id.homeTran)
        ClickUtils.doubleClick(homeTran, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(9)
            }
        })
        val homeResolve = requireView().findViewById<ImageView>(R.id.homeResolve)
        ClickUtils.doubleClick(homeResolve, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                toCamera(7)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // On later resumes the flag is already false, so the ad is not reloaded until initView
        // sets the flag again.
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.set("isFirst1", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.fl_native_ad))
        }
    }

    /**
     * Reads the context inside the callback, so the fragment must still be attached when loadInter
     * invokes it.
     */
    private fun toCamera(type: Int) {
        requireActivity().loadInter {
            val intent = Intent(requireContext(), CameraActivity::class.java)
            intent.putExtra("contentType", type)
            startActivity(intent)
        }
    }

    /**
     * Required override, with no data to load for this screen.
     */
    override fun initData() {
    }

}
