// Stands in for the maker's key service (com.ny.key.KeyInfro), which is not to be had: instead of asking
// the maker's server it hands out the keys that stubs/data/keys.properties holds for the app id.
package com.ny.key

import java.util.Properties

object KeyInfro {
    /**
     * Calls back at once with "<appId>.baidu_ak"/"<appId>.baidu_sk" through baiduInfro and
     * "<appId>.appkey" through jishuInfro, or error() when the file holds neither for appId.
     * The refresh flag and company id do not change the answer here.
     */
    fun getAcccount(appId: String, refresh: Boolean, companyId: String, callBack: AccountCallBack) {
        val keys = Properties().apply { KeyInfro::class.java.getResourceAsStream("/keys.properties")!!.use { load(it) } }
        val ak = keys.getProperty("$appId.baidu_ak")
        val sk = keys.getProperty("$appId.baidu_sk")
        val appKey = keys.getProperty("$appId.appkey")
        if (ak != null && sk != null) callBack.baiduInfro(ak, sk)
        if (appKey != null) callBack.jishuInfro(appKey)
        if ((ak == null || sk == null) && appKey == null) callBack.error()
    }
}
