/*
 * Gson-only data holder: fields are filled from the listed keys through the no-argument
 * constructor and exposed by getters, with no setters. VehicleDetailsOBDModel extends it, and Gson
 * also walks inherited fields, so these keys are parsed for that reply too.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of fetchVehicleDetails: the vehicle's latest state, every value a string. cdt is in
 * Utils.SERVER_DATE_FORMAT; motion, panic, power, ac and door are "true" or "false" and callers
 * lower-case them, so they must be present.
 */
public class VehicleDetailsModel {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("vehicle_type")
    private String vehicleType;
    @SerializedName("dname")
    private String driverName;
    @SerializedName("dmob")
    private String driverMobile;
    @SerializedName("location")
    private String location;
    /**
     * Coordinates stay strings, and Double.parseDouble throws on null or empty text, so a missing
     * position fails where it is converted, not here.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    /**
     * The key cdt lands in dateTime and stays raw text here, so parsing against the server format
     * happens wherever it is read.
     */
    @SerializedName("cdt")
    private String dateTime;
    @SerializedName("speed")
    private String speed;
    /**
     * The JSON key is distance but the field is dayMileage, so search by the key when tracing
     * where this value comes from.
     */
    @SerializedName("distance")
    private String dayMileage;
    /**
     * An absent key leaves a flag null rather than "false". For example, a reply without "door"
     * makes getDoor() return null, and lower-casing that null throws NullPointerException.
     */
    @SerializedName("motion")
    private String motion;
    @SerializedName("panic")
    private String panic;
    @SerializedName("power")
    private String power;
    @SerializedName("ac")
    private String ac;
    @SerializedName("door")
    private String door;

    public VehicleDetailsModel() {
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

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDayMileage() {
        return dayMileage;
    }

    public String getMotion() {
        return motion;
    }

    public String getPanic() {
        return panic;
    }

    public String getPower() {
        return power;
    }

    public String getAc() {
        return ac;
    }

    public String getDoor() {
        return door;
    }
}
