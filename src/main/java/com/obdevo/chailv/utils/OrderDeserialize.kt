/*
 * Gson deserializer that builds the Order subclass matching the JSON's orderType field.
 */
package com.obdevo.chailv.utils

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obdevo.chailv.order.entity.CarOrder
import com.obdevo.chailv.order.entity.HotelOrder
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.order.entity.PlaneOrder
import com.obdevo.chailv.order.entity.TrainOrder

import java.lang.reflect.Type

class OrderDeserialize : JsonDeserializer<Order> {

    override fun deserialize(element: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Order {
        val jsonObject = element.asJsonObject
        // A missing or JSON-null orderType yields null. Null and any unmatched value fall through
        // to TrainOrder. A value that is not a number makes asInt throw.
        val type = jsonObject?.get("orderType")?.takeUnless { it.isJsonNull }?.asInt
        // The subclass is parsed with a new default Gson, so adapters registered on the calling
        // Gson are not applied to the fields of the subclass.
        val gson = Gson()
        return when {
            type == Order.TYPE_CAR -> gson.fromJson(element, CarOrder::class.java)
            type == Order.TYPE_HOTEL -> gson.fromJson(element, HotelOrder::class.java)
            type == Order.TYPE_PLANE -> gson.fromJson(element, PlaneOrder::class.java)
            else -> gson.fromJson(element, TrainOrder::class.java)
        }
    }
}
