package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.app.module.base.BaseActivity2

/**
 * A BaseActivity2 with a view model: mViewModel comes from initVM before the views are set up,
 * and startObserve runs after initView and initData.
 */
abstract class BaseActivity<VM : ViewModel> : BaseActivity2() {
    protected lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
