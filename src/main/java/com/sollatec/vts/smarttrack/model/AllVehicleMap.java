package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * One vehicle of the all-vehicles map, built by AllVehicleMapDeserializerJson with a plain Gson.
 * Every value is a string; motion is "True" or "False".
 */
public class AllVehicleMap {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("motion")
    private String motion;
    @SerializedName("speed")
    private String speed;
    @SerializedName("location")
    private String location;

    public AllVehicleMap() {
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMotion() {
        return motion;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLocation() {
        return location;
    }
}
