/*
 * Gson-only data holder: each private field is filled from the JSON key in its SerializedName
 * through the no-argument constructor. There are no setters, so the getters return exactly what
 * was read, and an absent key leaves its getter returning null.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * One vehicle's row of the all-vehicle trip summary, built by
 * AllVehicleTripSummaryDeserializerJson with a plain Gson. Every value is a string.
 */
public class AllVehicleTripModel {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("vehicle_type")
    private String vehicleType;
    /**
     * The short keys dname and dmob map to the driver's name and mobile number. Renaming the Java
     * field leaves the JSON key unchanged; only the annotation decides which key is read.
     */
    @SerializedName("dname")
    private String driverName;
    @SerializedName("dmob")
    private String driverMobile;
    @SerializedName("maxspeed")
    private String maxSpeed;
    @SerializedName("distance")
    private String distance;
    @SerializedName("violation")
    private String violation;

    public AllVehicleTripModel() {
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getDistance() {
        return distance;
    }

    public String getViolation() {
        return violation;
    }
}
