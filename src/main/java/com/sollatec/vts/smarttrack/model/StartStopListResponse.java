/*
 * Holds one start/stop report as Gson reads it from JSON: running time, idle time, distance and a
 * case count as strings, plus the list of StartStopModel entries under the "start_stop" key.
 * Fields map to JSON keys through @SerializedName, so the Java names may differ from the wire
 * names.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson builds instances through the no-argument constructor and fills fields by reflection, so any
 * getter may return null for a key the JSON lacks.
 */
public class StartStopListResponse {
    @SerializedName("running_time")
    private String totalRunningTime;
    @SerializedName("idle_time")
    private String totalIdleTime;
    @SerializedName("distance")
    private String totalDistance;
    @SerializedName("total_cases")
    private String totalCases;
    /**
     * If the "start_stop" key is missing or null, this list stays null rather than empty, so
     * callers that iterate it need a null check first.
     */
    @SerializedName("start_stop")
    private ArrayList<StartStopModel> startStopModelList;

    public StartStopListResponse() {
    }

    public StartStopListResponse(String totalRunningTime, String totalIdleTime, String totalDistance,
                                 String totalCases, ArrayList<StartStopModel> startStopModelList) {
        this.totalRunningTime = totalRunningTime;
        this.totalIdleTime = totalIdleTime;
        this.totalDistance = totalDistance;
        this.totalCases = totalCases;
        this.startStopModelList = startStopModelList;
    }

    public String getTotalRunningTime() {
        return totalRunningTime;
    }

    public void setTotalRunningTime(String totalRunningTime) {
        this.totalRunningTime = totalRunningTime;
    }

    public String getTotalIdleTime() {
        return totalIdleTime;
    }

    public void setTotalIdleTime(String totalIdleTime) {
        this.totalIdleTime = totalIdleTime;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalCases() {
        return totalCases;
    }

    public void setTotalCases(String totalCases) {
        this.totalCases = totalCases;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this response.
     */
    public ArrayList<StartStopModel> getStartStopModelList() {
        return startStopModelList;
    }

    public void setStartStopModelList(ArrayList<StartStopModel> startStopModelList) {
        this.startStopModelList = startStopModelList;
    }
}
