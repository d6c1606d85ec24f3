package com.sollatec.vts.smarttrack.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the route points returned by startStopMap, filled by StartStopMapDeserializerJson.
 */
public class StartStopMapResponse {

    private List<LocationModel> locationModels;

    public StartStopMapResponse() {
    }

    /**
     * The list is created on the first add.
     */
    public void add(LocationModel locationModel) {
        if (locationModels == null) {
            locationModels = new LinkedList<>();
        }
        locationModels.add(locationModel);
    }
}
