/*
 * Gson request body for the config POST, giving app source, channel and key.
 */
package com.galvivel.ksmfrsg

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
