/*
 * Wraps the reply of allVehicleTrip as a list of AllVehicleTripModel entries, which can be set
 * whole or grown with add.
 */
package com.sollatec.vts.smarttrack.model;

import java.util.LinkedList;
import java.util.List;

public class AllVehicleTripListResponse {

    private List<AllVehicleTripModel> allVehicleTripModels;


    public AllVehicleTripListResponse() {
    }

    public AllVehicleTripListResponse(List<AllVehicleTripModel> allVehicleTripModels) {
        this.allVehicleTripModels = allVehicleTripModels;
    }

    public List<AllVehicleTripModel> getAllVehicleTripModels() {
        return allVehicleTripModels;
    }

    public void setAllVehicleTripModels(List<AllVehicleTripModel> allVehicleTripModels) {
        this.allVehicleTripModels = allVehicleTripModels;
    }


    /**
     * Lazily creates a LinkedList. A list given to the constructor or setter is held by reference
     * and receives the added items, so an unmodifiable list makes this throw
     * UnsupportedOperationException.
     */
    public void add(AllVehicleTripModel allVehicleTripModel) {
        if (allVehicleTripModels == null) {
            allVehicleTripModels = new LinkedList<>();
        }
        allVehicleTripModels.add(allVehicleTripModel);
    }
}
