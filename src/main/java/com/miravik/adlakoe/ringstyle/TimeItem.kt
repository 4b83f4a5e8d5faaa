/*
 * Holds one delay choice in seconds and its selected flag.
 */
package com.miravik.adlakoe.ringstyle

class TimeItem(var time:Int,var isCheck:Boolean)
