/*
 * Maps a JSON vehicle entry onto Java fields through Gson's SerializedName keys, and keeps every
 * value, including motion and speed, as an unparsed String. Constructors take growing leading sets
 * of the fields, and any field not passed stays null.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches the annotation strings, not the field names, so a Java field can be renamed freely,
 * but editing an annotation changes which JSON key is read, and keys match case-sensitively, so
 * "DeviceType" differs from "deviceType".
 */
public class VehicleModel {
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("vehicle_type")
    private String vehicleType;
    @SerializedName("motion")
    private String motion;
    /**
     * The JSON key "cdt" fills dateTime, and the text is kept as it arrives with no format check.
     */
    @SerializedName("cdt")
    private String dateTime;
    @SerializedName("speed")
    private String speed;
    @SerializedName("DeviceType")
    private String deviceType;

    /**
     * Gson uses this no-argument constructor when one is present, so any key missing from the JSON
     * leaves its field null.
     */
    public VehicleModel() {
    }

    public VehicleModel(String vehicleNo, String vehicleType, String motion) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
    }

    public VehicleModel(String vehicleNo, String vehicleType, String motion, String dateTime) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.dateTime = dateTime;
    }

    public VehicleModel(String vehicleNo, String vehicleType, String motion, String dateTime, String speed) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.dateTime = dateTime;
        this.speed = speed;
    }

    public VehicleModel(String vehicleNo, String vehicleType, String motion, String dateTime, String speed, String deviceType) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.dateTime = dateTime;
        this.speed = speed;
        this.deviceType = deviceType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
