/*
 * Models timer stages as a sealed hierarchy, so a when over TimerState can cover every case
 * without an else branch.
 */
package com.miravik.adlakoe.ringstyle

sealed class TimerState {
    object Idle: TimerState()
    /**
     * Start, Pause and Finish hold a duration, while Running and Paused hold a tick. Every data
     * state repeats the same five settings, and Idle and Finished carry none.
     */
    data class Start(val duration: Int, val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int): TimerState()
    data class Running(val tick: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int): TimerState()
    data class Pause(val duration: Int, val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int): TimerState()
    data class Paused(val tick: Int,val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int): TimerState()
    data class Finish(val duration: Int, val people:String,val number:String,val isVoice:Boolean,val vibration:Boolean,val style:Int): TimerState()
    object Finished: TimerState()
}
