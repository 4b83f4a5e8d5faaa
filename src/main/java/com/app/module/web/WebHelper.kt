/*
 * Opens WebActivity with "url" and "title" extras, using either a given url or one built from the
 * web_base entry in assets/server.properties.
 */
package com.app.module.web

import android.content.Context
import android.content.Intent
import java.util.Properties

object WebHelper {
    /** Opens the agreement page named key (web_base of server.properties + key + ".html"). */
    fun showWeb(context: Context, key: String, title: String, type: Int = 0) {
        // The properties file is read again from assets on every call.
        val props = context.assets.open("server.properties").use { Properties().apply { load(it) } }
        showWeb1(context, props.getProperty("web_base") + key + ".html", title)
    }

    fun showWeb1(context: Context, url: String, title: String) {
        context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
