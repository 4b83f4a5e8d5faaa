// Stands in for the ad service (interstitial, full-screen and native ads), which is not to be had:
// no ad ever shows, so loadInter and loadFull run their callback at once, and loadGGNative leaves its
// container empty.
package com.ads.loader

import android.app.Activity
import android.widget.FrameLayout

/** Interstitial ad over [activity]; with no ad to show, [callback] runs at once. */
fun loadInter(activity: Activity, callback: () -> Unit) = callback()

@JvmName("loadInterOn")
fun Activity.loadInter(callback: () -> Unit) = callback()

/** Full-screen ad over [activity]; with no ad to show, [callback] runs at once. */
fun loadFull(activity: Activity, callback: () -> Unit) = callback()

@JvmName("loadFullOn")
fun Activity.loadFull(callback: () -> Unit) = callback()

/** Native ad of style [type] into [container]; with no ad to show, the container is left empty. */
fun loadGGNative(activity: Activity, container: FrameLayout, type: Int = 0) = container.removeAllViews()

fun Activity.loadGGNative(container: FrameLayout) = container.removeAllViews()
