// Stands in for the servers the app talks to, which are not to be had: the app server (config, feedback),
// the barcode server, Baidu's OCR token address and the web pages, all on this machine only. Every answer
// comes from the request and the data files server-config.json, products.json and keys.properties.
package com.stubserver

import com.galvivel.ksmfrsg.ConfigRequest
import com.galvivel.ksmfrsg.FeedbackRequest
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Properties
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object StubServer {
    private val gson = Gson()
    private var server: HttpServer? = null

    /** Every feedback the app server was sent, oldest first. */
    val feedbacks: MutableList<FeedbackRequest> = CopyOnWriteArrayList()

    fun start(port: Int = 18761) {
        // A second start while the server is running is ignored, so the port passed then has no
        // effect; stop() clears the server so that start can bind again.
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/app/config") { it.send(200, gson.toJson(config(gson.fromJson(it.body(), ConfigRequest::class.java)))) }
            createContext("/app/feedback") {
                feedbacks.add(gson.fromJson(it.body(), FeedbackRequest::class.java))
                it.send(200, gson.toJson(mapOf("code" to 200, "msg" to "提交成功")))
            }
            createContext("/barcode/query") { it.send(200, gson.toJson(barcode(it.params()))) }
            createContext("/oauth/2.0/token") { token(it, it.params()) }
            createContext("/web/") {
                val path = it.requestURI.path.replace("&", "&amp;").replace("<", "&lt;")
                it.send(200, "<html><head><meta charset=\"utf-8\"><title>$path</title></head><body><h1>$path</h1></body></html>", "text/html")
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun config(request: ConfigRequest): Map<String, Any> {
        val entry = gson.fromJson(text("server-config.json"), JsonObject::class.java).getAsJsonObject(request.configKey ?: "")
            ?: return mapOf("code" to 404, "msg" to "没有该配置")
        val data = mapOf("status" to entry.get("status").asInt, "configValue" to entry.get("configValue").toString())
        return mapOf("code" to 200, "msg" to "成功", "data" to data)
    }

    private fun barcode(params: Map<String, String>): Map<String, Any> {
        // Any app id's appkey in keys.properties is accepted, so a key stored for one app id also
        // answers barcode queries meant for another.
        if (keys().none { (k, v) -> k.endsWith(".appkey") && v == params["appkey"] }) {
            return mapOf("status" to 101, "msg" to "APPKEY为空或不存在")
        }
        val product = gson.fromJson(text("products.json"), JsonArray::class.java)
            .map { it.asJsonObject }.firstOrNull { it.get("barcode").asString == params["barcode"] }
            ?: return mapOf("status" to 201, "msg" to "没有该条形码的信息")
        return mapOf("status" to 0, "msg" to "ok", "result" to product)
    }

    private fun token(exchange: HttpExchange, params: Map<String, String>) {
        val keys = keys()
        val known = keys.any { (k, v) ->
            k.endsWith(".baidu_ak") && v == params["client_id"] && keys[k.removeSuffix("ak") + "sk"] == params["client_secret"]
        }
        when {
            params["grant_type"] != "client_credentials" -> exchange.send(400, gson.toJson(
                mapOf("error" to "unsupported_grant_type", "error_description" to "The authorization grant type is not supported")))
            !known -> exchange.send(401, gson.toJson(mapOf("error" to "invalid_client", "error_description" to "unknown client id")))
            else -> exchange.send(200, gson.toJson(mapOf("access_token" to "24." + UUID.randomUUID().toString().replace("-", ""),
                "expires_in" to 2592000)))
        }
    }

    private fun text(name: String) = StubServer::class.java.getResourceAsStream("/$name")!!.bufferedReader().use { it.readText() }

    private fun keys(): Map<String, String> =
        Properties().apply { StubServer::class.java.getResourceAsStream("/keys.properties")!!.use { load(it) } }
            .let { keys -> keys.stringPropertyNames().associateWith { keys.getProperty(it) } }

    private fun HttpExchange.body() = requestBody.bufferedReader().use { it.readText() }

    /** The query string's parameters and, for a form post, the body's. */
    private fun HttpExchange.params(): Map<String, String> =
        listOfNotNull(requestURI.rawQuery, if (requestMethod == "POST") body() else null).joinToString("&")
            .split("&").filter { "=" in it }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun HttpExchange.send(status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        responseHeaders.set("Content-Type", "$type; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}

/** Starts the stub server on its default port and keeps it running. */
fun main() {
    StubServer.start()
    println("StubServer started")
    Thread.currentThread().join()
}
