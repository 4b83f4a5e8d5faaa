package com.app.module.wish

/** One wish. id 0 marks a new wish; the date fields are 0 unless the wish is complete. */
data class WishBean(
    var id: Int = 0,
    var time: String = "",
    var content: String = "",
    var tags: MutableList<String> = mutableListOf(),
    var complete: Boolean = false,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0
)
