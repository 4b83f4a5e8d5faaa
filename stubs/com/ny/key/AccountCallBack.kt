// Stands in for the maker's key service callback (com.ny.key.AccountCallBack), which is not to be had.
package com.ny.key

/** Hears the keys that KeyInfro.getAcccount holds for an app id; each member does nothing unless overridden. */
abstract class AccountCallBack {
    open fun baiduInfro(ak: String?, sk: String?) {}
    open fun jishuInfro(appKey: String) {}
    open fun error() {}
}
