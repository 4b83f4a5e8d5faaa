/*
 * Wraps one SharedPreferences file with typed setters and getters that all go through the lateinit
 * field, so init must run before any other member is called.
 */
package com.toolkit.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file, "sp". init runs from MainApplication.onCreate.
 */
object SpUtils {
    /**
     * Unset until init; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("sp", Context.MODE_PRIVATE)
    }

    /**
     * Each setter uses apply, so the value is readable at once while the disk write happens later.
     */
    fun set(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun set(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun set(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = sp.getBoolean(key, false)

    fun getInt(key: String): Int = sp.getInt(key, 0)

    /**
     * A missing key reads as "", not null.
     */
    fun getString(key: String): String? = sp.getString(key, "")

    fun remove(key: String) = sp.edit().remove(key).apply()
}
