/*
 * Gson deserializer that reads a top-level JSON array into an AllVehicleTripListResponse. It
 * parses each object element as an AllVehicleTripModel and adds them in array order. An empty
 * array gives an empty response. A non-array root or a non-object element throws
 * IllegalStateException from the get-as calls.
 */
package com.sollatec.vts.smarttrack.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sollatec.vts.smarttrack.model.AllVehicleTripListResponse;
import com.sollatec.vts.smarttrack.model.AllVehicleTripModel;

import java.lang.reflect.Type;

public class AllVehicleTripSummaryDeserializerJson implements JsonDeserializer<AllVehicleTripListResponse> {
    @Override
    public AllVehicleTripListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        AllVehicleTripListResponse responseItem = new AllVehicleTripListResponse();
        JsonArray jsonArray = json.getAsJsonArray();
        // A fresh default Gson parses each element, so adapters registered alongside this
        // deserializer do not reach the trip models.
        Gson gson = new Gson();
        for (JsonElement jsonElement : jsonArray) {
             AllVehicleTripModel allVehicleTripModel = gson.fromJson(jsonElement.getAsJsonObject(), AllVehicleTripModel.class);
            responseItem.add(allVehicleTripModel);
        }

        return responseItem;
    }
}
