/*
 * Builds a Retrofit service for one of two base URLs and declares its calls: config and feedback
 * POSTs to the app server, and a barcode GET query.
 */
package com.network.api

import com.galvivel.ksmfrsg.ConfigRequest
import com.galvivel.ksmfrsg.FeedbackRequest
import com.mainapp.app.MainApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.Properties

/**
 * Type 1 is the app's own server, type 2 the barcode server; both addresses come from
 * assets/server.properties.
 */
class ApiClient(type: Int) {
    /**
     * Each ApiClient reads server.properties again and builds a new Retrofit. Retrofit rejects a
     * base URL whose path does not end in '/', and Gson converts both request and response bodies.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(Properties().apply { MainApplication.CONTEXT.assets.open("server.properties").use { load(it) } }
            .getProperty(if (type == 1) "app_server" else "barcode_server"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

interface ApiService {
    @POST("config")
    suspend fun getUpdate(@Body request: ConfigRequest): ApiResponse<ConfigData>

    @POST("feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<Any>

    @GET("query")
    suspend fun queryBarData(@Query("appkey") appkey: String?, @Query("barcode") barcode: String): BarcodeResponse
}
