package com.app.module.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.androidx.utils.PlateInsideActivityUtil

/**
 * Sets the content from setLayoutId, then runs initView and initData. Every open screen is kept
 * in PlateInsideActivityUtil until it is destroyed.
 */
abstract class BaseActivity2 : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlateInsideActivityUtil.getInstance().addActivity(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        PlateInsideActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
