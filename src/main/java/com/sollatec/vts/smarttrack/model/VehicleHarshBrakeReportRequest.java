package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the harsh-brake and speed-violation calls: one vehicle, the date range and a speed.
 */
public class VehicleHarshBrakeReportRequest {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("fdate")
    private String fromDate;
    @SerializedName("todate")
    private String toDate;
    @SerializedName("speed")
    private String speed;

    public VehicleHarshBrakeReportRequest(String vehicleNo, String fromDate, String toDate, String speed) {
        this.vehicleNo = vehicleNo;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.speed = speed;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }
}
