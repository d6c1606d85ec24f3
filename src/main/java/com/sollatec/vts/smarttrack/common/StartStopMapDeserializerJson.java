/*
 * Turns a JSON array into a StartStopMapResponse by mapping each array element to a LocationModel
 * with a new Gson and appending the results in array order; an empty array gives an empty
 * response.
 */
package com.sollatec.vts.smarttrack.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sollatec.vts.smarttrack.model.LocationModel;
import com.sollatec.vts.smarttrack.model.StartStopMapResponse;

import java.lang.reflect.Type;

public class StartStopMapDeserializerJson  implements JsonDeserializer<StartStopMapResponse> {

    @Override
    public StartStopMapResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        StartStopMapResponse startStopMapResponse = new StartStopMapResponse();

        // getAsJsonArray throws IllegalStateException when the root is not an array, so an object
        // or a primitive at the top fails here before anything is added.
        JsonArray array = json.getAsJsonArray();
        // A plain Gson is used instead of the passed context, so type adapters registered on the
        // outer Gson do not apply to LocationModel fields.
        final Gson gson = new Gson();

        for (JsonElement element : array) {
            // Each element must be a JSON object; a JSON null, number or nested array makes
            // getAsJsonObject throw IllegalStateException.
            LocationModel locationModel = gson.fromJson(element.getAsJsonObject(), LocationModel.class);
            startStopMapResponse.add(locationModel);
        }

        return startStopMapResponse;
    }
}
