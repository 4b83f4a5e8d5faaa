package com.common.ext

/** A mainland mobile number: 11 digits starting with 1. */
fun isMobileNO(s: String): Boolean = Regex("1\\d{10}").matches(s)
