/*
 * Holds a single trip summary as read by Gson: start and end place and time, distance, average and
 * maximum speed, stoppage and violations. Every field is a String mapped from a short JSON key
 * through @SerializedName, so values arrive unparsed and any key missing from the JSON leaves its
 * field null.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class TripSummaryResponse {
    @SerializedName("avgspeed")
    private String avgSpeed;
    @SerializedName("distance")
    private String distance;
    @SerializedName("elocation")
    private String endLocation;
    /**
     * The annotation strings, not the field names, must match the JSON; renaming endOn or startOn
     * is harmless, while editing "eon" or "son" leaves that field null after parsing.
     */
    @SerializedName("eon")
    private String endOn;
    @SerializedName("slocation")
    private String startLocation;
    @SerializedName("maxspeed")
    private String maxSpeed;
    @SerializedName("son")
    private String startOn;
    /**
     * The key "stopage" differs from the field name stoppage; only the key string has to match the
     * JSON.
     */
    @SerializedName("stopage")
    private String stoppage;
    @SerializedName("violation")
    private String violations;

    public TripSummaryResponse() {
    }

    /**
     * Parameters follow field declaration order, so maxSpeed sits between startLocation and
     * startOn; positional callers must match this exact order or values land in the wrong fields.
     */
    public TripSummaryResponse(String avgSpeed, String distance, String endLocation, String endOn,
                               String startLocation, String maxSpeed, String startOn, String stoppage,
                               String violations) {
        this.avgSpeed = avgSpeed;
        this.distance = distance;
        this.endLocation = endLocation;
        this.endOn = endOn;
        this.startLocation = startLocation;
        this.maxSpeed = maxSpeed;
        this.startOn = startOn;
        this.stoppage = stoppage;
        this.violations = violations;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getEndOn() {
        return endOn;
    }

    public void setEndOn(String endOn) {
        this.endOn = endOn;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStartOn() {
        return startOn;
    }

    public void setStartOn(String startOn) {
        this.startOn = startOn;
    }

    public String getStoppage() {
        return stoppage;
    }

    public void setStoppage(String stoppage) {
        this.stoppage = stoppage;
    }

    public String getViolations() {
        return violations;
    }

    public void setViolations(String violations) {
        this.violations = violations;
    }
}
