/*
 * Gson reads the inherited VehicleDetailsModel keys and these eight from the same JSON object,
 * since it includes superclass fields. The getters only return the raw strings.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of fetchVehicleOBDDetails: the keys of VehicleDetailsModel plus the OBD readings, every
 * value a string. The seat belt is "true" or "false".
 */
public class VehicleDetailsOBDModel extends VehicleDetailsModel {
    /**
     * These keys keep the server's capitalisation, and Gson matches names case-sensitively, so a
     * key sent as "cool" would leave coolant null.
     */
    @SerializedName("Cool")
    private String coolant;
    /**
     * DSEAT maps to seatBelt and stays text, so testing it means comparing the string with "true",
     * not parsing a number.
     */
    @SerializedName("DSEAT")
    private String seatBelt;
    @SerializedName("Fuel")
    private String fuel;
    @SerializedName("MIL")
    private String mil;
    @SerializedName("Mileage")
    private String mileage;
    @SerializedName("Range")
    private String range;
    @SerializedName("Trip")
    private String trip;
    @SerializedName("odom")
    private String odometer;

    public VehicleDetailsOBDModel() {
    }

    public String getCoolant() {
        return coolant;
    }

    public String getSeatBelt() {
        return seatBelt;
    }

    public String getFuel() {
        return fuel;
    }

    public String getMil() {
        return mil;
    }

    public String getMileage() {
        return mileage;
    }

    public String getRange() {
        return range;
    }

    public String getTrip() {
        return trip;
    }

    public String getOdometer() {
        return odometer;
    }
}
