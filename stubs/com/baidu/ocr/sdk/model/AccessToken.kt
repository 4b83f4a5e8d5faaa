// Stands in for the Baidu OCR Android SDK's com.baidu.ocr.sdk.model.AccessToken, which is not served.
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)
