package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of allVehicleTrip: the user and the date range, as the screen formats them.
 */
public class UserReportRequest {
    @SerializedName("username")
    private String userName;
    @SerializedName("fdate")
    private String fromDate;
    @SerializedName("todate")
    private String toDate;

    public UserReportRequest(String userName, String fromDate, String toDate) {
        this.userName = userName;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }
}
