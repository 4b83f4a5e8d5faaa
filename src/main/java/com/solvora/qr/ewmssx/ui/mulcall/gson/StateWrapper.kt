/*
 * Wraps a single TimerState in a data class so it can be serialized as an object.
 */
package com.solvora.qr.ewmssx.ui.mulcall.gson

import com.miravik.adlakoe.ringstyle.TimerState

data class StateWrapper(
    val state: TimerState,
)
