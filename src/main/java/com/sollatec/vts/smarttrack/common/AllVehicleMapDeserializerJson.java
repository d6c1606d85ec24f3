/*
 * Gson deserializer that turns a top-level JSON array into an AllMapResponseModel. It parses each
 * element as an AllVehicleMap and adds it in array order. An empty array gives an empty model. A
 * root that is not an array, or an element that is not an object, makes the get-as calls throw
 * IllegalStateException.
 */
package com.sollatec.vts.smarttrack.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sollatec.vts.smarttrack.model.AllMapResponseModel;
import com.sollatec.vts.smarttrack.model.AllVehicleMap;

import java.lang.reflect.Type;

public class AllVehicleMapDeserializerJson implements JsonDeserializer<AllMapResponseModel> {
    @Override
    public AllMapResponseModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        AllMapResponseModel allMapResponseModel = new AllMapResponseModel();
        JsonArray jsonArray = json.getAsJsonArray();
        // Elements are parsed with a new default Gson, so type adapters registered on the calling
        // Gson are not applied to AllVehicleMap.
        Gson gson = new Gson();
        for (JsonElement jsonElement : jsonArray) {
             AllVehicleMap allVehicleMap = gson.fromJson(jsonElement.getAsJsonObject(), AllVehicleMap.class);
            allMapResponseModel.add(allVehicleMap);
        }

        return allMapResponseModel;
    }
}
