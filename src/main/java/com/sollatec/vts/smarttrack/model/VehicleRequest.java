package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the details, OBD details and history calls.
 */
public class VehicleRequest {
    @SerializedName("vehicle_no")
    private String vehicleNo;

    public VehicleRequest(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
