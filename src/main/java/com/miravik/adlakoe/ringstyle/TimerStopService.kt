/*
 * Declares an empty singleton object with no members.
 */
package com.miravik.adlakoe.ringstyle

object TimerStopService
