package com.model.bean

/** The JSON held in the version_message_info config value. */
class VersionInfo(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
