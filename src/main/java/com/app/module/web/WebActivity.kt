/*
 * Shows one web page: initData reads the "url" and "title" extras, then initViewsAndEvents pads
 * the root layout, configures the WebView, shows the passed title and loads the URL. The WebView
 * runs JavaScript without caching. It starts with its cache, form data, history and cookies
 * cleared. The chrome client swaps in the page's own title once it is known, and the view client
 * cancels any load that hits an SSL error. The back key and the back image both close the screen.
 */
package com.app.module.web

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.toolkit.utils.LayoutUtils
import com.toolkit.utils.SpUtils
import com.solvora.qr.ewmssx.R
import com.app.module.base.BaseActivity2

/**
 * WebActivity，用WebView加载传入的网页
 */
class WebActivity : BaseActivity2() {
    /** 需加载的 URL  */
    private var mUrl: String? = null
    /** 传递的标题，可能为空 */
    private var mInitTitle: String? = null

    /**
     * Missing or null extras fall back to an empty string, so both fields are non-null after this
     * runs.
     */
    protected fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    /**
     * Runs after getBundleExtras, whose fields it displays; initWebView comes before loadUrl so
     * the settings, clients and cleared state apply to the first request.
     */
    protected fun initViewsAndEvents() {
        val view = findViewById<RelativeLayout>(R.id.iazm_zufumhf_dhwib_rwlr)
        LayoutUtils.setPaddingSmart(
            this, view
        )
        LayoutUtils.darkMode(this, true)
        initWebView()
        findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov).text = mInitTitle
        // With no "url" extra the page stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).loadUrl(mUrl!!)
        }
        initListener()

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Each pause stores true under "isFirst" and "isFirst1"; this screen writes these keys but
     * never reads them.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)

    }
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        val webSettings: WebSettings = findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).getSettings()
        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).setWebViewClient(webClient)

        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).setWebChromeClient(webChromeClient)
        webSettings.setAppCacheEnabled(false)
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) //不使用缓存

        //设置可以支持缩放
        webSettings.setSupportZoom(true)
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true)

        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // 设置可以被显示的屏幕控制
        webSettings.setDisplayZoomControls(true)
        // 设置默认字体大小
        webSettings.setDefaultFontSize(12)

        // Clearing everything before the first load gives each opening a fresh session; flush
        // persists the cookie removal.
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).clearCache(true)
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).clearFormData()
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).clearHistory()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Restarts the WebView's timers and page activity after a pause, and reloads redirect_url
     * whenever it is non-empty.
     */
    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).resumeTimers()
        findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).loadUrl(redirect_url!!)
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.vnpyd_vkzijn
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }


        initViewsAndEvents()
    }

    fun initListener() {
        findViewById<ImageView>(R.id.yhagf_gpho_orjx_rzdamh).setOnClickListener {
            finish()
        }

    }


    override fun finish() {
        super.finish()

    }

    /**
     * Back closes the screen instead of walking back through page history; the event is still
     * passed to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private var redirect_url: String? = null

    /** WebViewClient  */
    val webClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(
            webView: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?
        ) {
            // Any certificate error stops that load outright.
            sslErrorHandler.cancel() // 证书校验失败时停止加载
        }

    }

    /** WebChromeClient  */
    val webChromeClient: WebChromeClient = object : WebChromeClient() {

        // Overrides the intent title with the page's title; a null title empties the text.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val titleTextView =
                findViewById<TextView>(R.id.jqdn_bqga_kmwvo_yliov)
            titleTextView.text = title
        }
    }


    /**
     * Exceptions from removeAllViews or destroy are caught and ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).removeAllViews()
            findViewById<WebView>(R.id.pygk_uqzd_gjnlzw).destroy()
        } catch (e: Exception) {
        }
    }
}
