/*
 * Gson target for a response that pairs a driver name and a total-case count with the list of
 * HarshBrakeModel entries read from the harsh_driving array.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HarshBrakeListResponse {
    @SerializedName("dname")
    private String driverName;
    /**
     * The count is kept as text, not as a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("total_cases")
    private String totalCases;
    /**
     * Gson leaves this list null when the JSON has no harsh_driving key, so callers must check
     * before iterating.
     */
    @SerializedName("harsh_driving")
    private List<HarshBrakeModel> harshBrakeModels;

    public HarshBrakeListResponse() {
    }

    public HarshBrakeListResponse(String driverName, String totalCases, List<HarshBrakeModel> harshBrakeModels) {
        this.driverName = driverName;
        this.totalCases = totalCases;
        this.harshBrakeModels = harshBrakeModels;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTotalCases() {
        return totalCases;
    }

    public void setTotalCases(String totalCases) {
        this.totalCases = totalCases;
    }

    public List<HarshBrakeModel> getHarshBrakeModels() {
        return harshBrakeModels;
    }

    public void setHarshBrakeModels(List<HarshBrakeModel> harshBrakeModels) {
        this.harshBrakeModels = harshBrakeModels;
    }
}
