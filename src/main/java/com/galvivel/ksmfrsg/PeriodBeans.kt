/*
 * Five empty classes that have no fields or members.
 */
package com.galvivel.ksmfrsg

class TodayBean
class TomorrowBean
class WeekBean
class MonthBean
class YearBean
