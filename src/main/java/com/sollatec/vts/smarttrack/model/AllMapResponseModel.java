/*
 * Holds the reply of allMap as a list of AllVehicleMap entries, which can be set whole or built
 * one at a time with add.
 */
package com.sollatec.vts.smarttrack.model;

import java.util.LinkedList;
import java.util.List;

public class AllMapResponseModel {

    private List<AllVehicleMap> allVehicleMaps;

    public AllMapResponseModel() {
    }

    public AllMapResponseModel(List<AllVehicleMap> allVehicleMaps) {
        this.allVehicleMaps = allVehicleMaps;
    }

    public List<AllVehicleMap> getAllVehicleMaps() {
        return allVehicleMaps;
    }

    public void setAllVehicleMaps(List<AllVehicleMap> allVehicleMaps) {
        this.allVehicleMaps = allVehicleMaps;
    }



    /**
     * Creates a LinkedList on first use, so the getter returns null until add or the setter
     * supplies a list. A list passed in is appended to directly, so it must accept add.
     */
    public void add(AllVehicleMap allVehicleMap) {
        if (allVehicleMaps == null) {
            allVehicleMaps = new LinkedList<>();
        }
        allVehicleMaps.add(allVehicleMap);
    }
}
