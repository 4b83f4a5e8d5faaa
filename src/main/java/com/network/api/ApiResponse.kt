package com.network.api

import com.galvivel.ksmfrsg.Result

/** The app server's answer: code 200 on success, msg for the user, data when the call has any. */
class ApiResponse<T>(val code: Int, val msg: String?, val data: T?)

/** One config entry: status 1 when it is in force, configValue its JSON text. */
class ConfigData(val status: Int, val configValue: String?)

/** The barcode server's answer: status 0 with the product in result, any other status is an error. */
class BarcodeResponse(val status: Int, val result: Result?)
