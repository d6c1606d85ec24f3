package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the start/stop and trip-summary calls: one vehicle and the date range.
 */
public class VehicleCommonReportRequest {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("fdate")
    private String fromDate;
    @SerializedName("todate")
    private String toDate;

    public VehicleCommonReportRequest(String vehicleNo, String fromDate, String toDate) {
        this.vehicleNo = vehicleNo;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }
}
