/*
 * Represents one tracked vehicle both as Gson parses it from JSON and as Realm stores it, with the
 * vehicle number as the primary key. Each object carries server data (type, motion, timestamp,
 * speed, device type) and isShown, a flag with no @SerializedName. The constructors set growing
 * subsets of these fields; any field a constructor skips keeps its default, null for strings, 0
 * for motion and false for isShown.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Vehicle extends RealmObject {
    /**
     * vehicleNo is both the JSON key "vehicle_no" and Realm's primary key, so each stored Vehicle
     * has a distinct number and objects sharing one refer to the same row.
     */
    @PrimaryKey
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("vehicle_type")
    private String vehicleType;
    /**
     * Held as an int, so when the "motion" key is missing it stays at 0 and cannot be told apart
     * from an explicit 0.
     */
    @SerializedName("motion")
    private int motion;
    private boolean isShown;
    @SerializedName("cdt")
    private String dateTime;
    @SerializedName("speed")
    private String speed;
    @SerializedName("DeviceType")
    private String deviceType;

    public Vehicle() {
    }

    public Vehicle(String vehicleNo, String vehicleType, int motion) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
    }

    public Vehicle( String vehicleNo, String vehicleType, int motion, String dateTime, String speed) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.dateTime = dateTime;
        this.speed = speed;
    }

    public Vehicle( String vehicleNo, String vehicleType, int motion, String dateTime, String speed,
                    String deviceType) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.dateTime = dateTime;
        this.speed = speed;
        this.deviceType = deviceType;
    }

    public Vehicle(String vehicleNo, String vehicleType, int motion, boolean isShown) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.isShown = isShown;
    }

    public Vehicle(String vehicleNo, String vehicleType, int motion, boolean isShown, String dateTime,
                   String speed) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.isShown = isShown;
        this.dateTime = dateTime;
        this.speed = speed;
    }

    public Vehicle(String vehicleNo, String vehicleType, int motion, boolean isShown, String dateTime,
                   String speed, String deviceType) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.motion = motion;
        this.isShown = isShown;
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

    public int getMotion() {
        return motion;
    }

    public void setMotion(int motion) {
        this.motion = motion;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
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
