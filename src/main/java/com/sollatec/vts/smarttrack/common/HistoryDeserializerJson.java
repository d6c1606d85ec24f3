/*
 * Gson deserializer that reads a top-level JSON array into a HistoryResponse. It parses each
 * object element as a LocationModel and adds them in array order. A non-array root or a non-object
 * element throws IllegalStateException.
 */
package com.sollatec.vts.smarttrack.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sollatec.vts.smarttrack.model.HistoryResponse;
import com.sollatec.vts.smarttrack.model.LocationModel;

import java.lang.reflect.Type;

public class HistoryDeserializerJson implements JsonDeserializer<HistoryResponse> {
    @Override
    public HistoryResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        HistoryResponse historyResponse = new HistoryResponse();
        JsonArray jsonArray = json.getAsJsonArray();
        // A new default Gson parses each location, so custom adapters registered on the calling
        // Gson do not apply to LocationModel.
        Gson gson = new Gson();
        for (JsonElement jsonElement : jsonArray) {
            LocationModel locationModel = gson.fromJson(jsonElement.getAsJsonObject(), LocationModel.class);
            historyResponse.add(locationModel);
        }

        return historyResponse;
    }
}
