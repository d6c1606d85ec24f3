package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shaped like HarshBrakeListResponse. The list is null when "speed_violation" is absent, and
 * totalCases arrives as a string.
 */
public class SpeedViolationListResponse {
    @SerializedName("dname")
    private String driverName;
    @SerializedName("total_cases")
    private String totalCases;
    @SerializedName("speed_violation")
    private List<SpeedViolationModel> speedViolationModels;

    public SpeedViolationListResponse() {
    }

    public String getDriverName() {
        return driverName;
    }

    public String getTotalCases() {
        return totalCases;
    }

    public List<SpeedViolationModel> getSpeedViolationModels() {
        return speedViolationModels;
    }
}
