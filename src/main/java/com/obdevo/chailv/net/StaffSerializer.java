/*
 * Gson serializer for Staff whose serialize method returns null for every input, without reading
 * src, typeOfSrc or context.
 */
package com.obdevo.chailv.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obdevo.chailv.company.Staff;

import java.lang.reflect.Type;

public class StaffSerializer implements JsonSerializer<Staff> {
    @Override
    public JsonElement serialize(Staff src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new Gson();
        return null;
    }
}
