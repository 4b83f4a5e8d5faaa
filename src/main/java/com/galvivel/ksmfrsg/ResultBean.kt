/*
 * Pairs astroid and astroname with five mutable bean fields that default to null.
 */
package com.galvivel.ksmfrsg

data class ResultBean(
    val astroid: Int,
    val astroname: String,
    var today: TodayBean? = null,
    var tomorrow: TomorrowBean? = null,
    var week: WeekBean? = null,
    var month: MonthBean? = null,
    var year: YearBean? = null
)
