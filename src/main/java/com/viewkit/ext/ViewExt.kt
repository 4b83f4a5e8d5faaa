/*
 * Sets block as the click listener, passing it the clicked view.
 */
package com.viewkit.ext

import android.view.View

fun View.click(block: (View) -> Unit) = setOnClickListener { block(it) }
