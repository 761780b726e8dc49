/*
 * Turns a JSON object into Staff by Gson's default field mapping, then fills financeFunctions
 * separately from the JSON array of that name, converting each element with getAsString.
 */
package com.obdevo.chailv.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obdevo.chailv.company.Staff;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StaffDeserializer implements JsonDeserializer<Staff> {
    @Override
    public Staff deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // A fresh Gson has none of this type's registered adapters, so fromJson below maps fields
        // by reflection and never calls back into this deserializer.
        Gson gson = new Gson();
        Staff staff = gson.fromJson(jsonObject, typeOfT);
        if (jsonObject.has("financeFunctions")) {
            JsonArray financeFunctionArray = jsonObject.get("financeFunctions").getAsJsonArray();
            int size = financeFunctionArray.size();
            // An empty array keeps whatever the reflective pass set, and a value that is not an
            // array makes getAsJsonArray throw.
            if (size > 0) {
                ArrayList<String> financeFunctions = new ArrayList<>();
                for (JsonElement jsonElement : financeFunctionArray) {
                    financeFunctions.add(jsonElement.getAsString());
                }
                staff.setFinanceFunctions(financeFunctions);
            }
        }
        return staff;
    }
}
