package com.solvora.qr.ewmssx.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.miravik.adlakoe.ringstyle.TimerState
import java.lang.reflect.Type

private val plain = Gson()

/**
 * Writes a TimerState with its subclass name in "type" beside its fields, and reads it back as
 * that subclass; Idle and Finished come back as their single instances.
 */
private object TimerStateAdapter : JsonSerializer<TimerState>, JsonDeserializer<TimerState> {
    override fun serialize(src: TimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        plain.toJsonTree(src).asJsonObject.apply { addProperty("type", src.javaClass.simpleName) }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimerState =
        when (val type = json.asJsonObject["type"].asString) {
            "Idle" -> TimerState.Idle
            "Finished" -> TimerState.Finished
            else -> plain.fromJson(json, Class.forName(TimerState::class.java.name + "$" + type)) as TimerState
        }
}

val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(TimerState::class.java, TimerStateAdapter).create()
