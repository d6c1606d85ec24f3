/*
 * Gathers route points one add at a time, so getLocationModels returns null until the first add,
 * for example when a reply contains no points.
 */
package com.sollatec.vts.smarttrack.model;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the route points returned by history, filled by HistoryDeserializerJson.
 */
public class HistoryResponse {

    private List<LocationModel> locationModels;

    public HistoryResponse() {
    }

    public List<LocationModel> getLocationModels() {
        return locationModels;
    }

    /**
     * Appends in arrival order, creating the list on the first call.
     */
    public void add(LocationModel locationModel) {
        if (locationModels == null) {
            locationModels = new LinkedList<>();
        }
        locationModels.add(locationModel);
    }
}
