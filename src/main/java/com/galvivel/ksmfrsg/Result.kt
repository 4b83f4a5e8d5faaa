/*
 * Holds one product record, with barcode, naming, packaging, size, weight, price and licence
 * details, in a single data class.
 */
package com.galvivel.ksmfrsg

/**
 * Every field is a non-null String, numbers included, so parsing and units fall to callers.
 */
data class Result(
    val barcode: String,
    val name: String,
    val unspsc: String,
    val brand: String,
    val type: String,
    val width: String,
    val height: String,
    val depth: String,
    val origincountry: String,
    val barcodetype: String,
    val catena: String,
    val isbasicunit: String,
    val packagetype: String,
    val grossweight: String,
    val netcontent: String,
    val netweight: String,
    val description: String,
    val keyword: String,
    val pic: String,
    val price: String,
    val licensenum: String,
    val healthpermitnum: String,
    val company: String
)
