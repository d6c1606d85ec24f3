/*
 * Stores one vehicle's latest tracking snapshot as a Realm record, keyed by vehicle number, with
 * driver, position, speed, mileage, status flags and extra telemetry text. Three constructors fill
 * growing sets of fields, and any field a constructor does not take stays at its Java default of
 * null or 0. Each getter and setter reads or writes its own field and does nothing else.
 */
package com.sollatec.vts.smarttrack.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Because this extends RealmObject, the field names and types make up the stored schema, so
 * renaming, adding or retyping a field changes the schema that Realm checks when it opens the
 * database, and a migration must handle that change.
 */
public class VehicleDetails extends RealmObject {
    /**
     * With vehicleNo as primary key, Realm keeps at most one object per vehicle number:
     * copyToRealmOrUpdate with an existing number overwrites that row, while a plain create with
     * the same number fails.
     */
    @PrimaryKey
    private String vehicleNo;
    private String vehicleType;
    private String driverName;
    private String driverMobile;
    private String location;
    private double latitude;
    private double longitude;
    private String dateTime;
    private double speed;
    private double dayMileage;
    /**
     * The six status values are plain ints, and the code here stores and returns them unchanged
     * without any range check.
     */
    private int motion,panic,power,ac,door,notifications;
    /**
     * Held as a long, unlike dateTime, which is a String, and nothing in this class relates the
     * two values.
     */
    private long lastDataLoaded;

    /**
     * Only the 26-argument constructor or the setters fill coolant through odometer, and
     * deviceType is also set by the 18-argument constructor.
     */
    private String coolant;
    private int seatBelt;
    private String fuel;
    private String mil;
    private String mileage;
    private String range;
    private String trip;
    private String odometer;
    private String deviceType;

    /**
     * Realm needs a public no-argument constructor to build managed instances, so this must stay
     * even though it sets nothing.
     */
    public VehicleDetails() {
    }

    /**
     * This leaves all nine extended fields unset, so after this constructor getSeatBelt returns 0
     * and getFuel, getCoolant and getDeviceType return null.
     */
    public VehicleDetails(String vehicleNo, String vehicleType, String driverName, String driverMobile, String location, double latitude, double longitude, String dateTime, double speed, double dayMileage, int motion, int panic, int power, int ac, int door, int notifications, long lastDataLoaded) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
        this.speed = speed;
        this.dayMileage = dayMileage;
        this.motion = motion;
        this.panic = panic;
        this.power = power;
        this.ac = ac;
        this.door = door;
        this.notifications = notifications;
        this.lastDataLoaded = lastDataLoaded;
    }

    /**
     * Same as the 17-argument form plus deviceType, so coolant, seatBelt, fuel, mil, mileage,
     * range, trip and odometer still hold their defaults.
     */
    public VehicleDetails(String vehicleNo, String vehicleType, String driverName, String driverMobile, String location, double latitude, double longitude, String dateTime, double speed, double dayMileage, int motion, int panic, int power, int ac, int door, int notifications, long lastDataLoaded, String deviceType) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
        this.speed = speed;
        this.dayMileage = dayMileage;
        this.motion = motion;
        this.panic = panic;
        this.power = power;
        this.ac = ac;
        this.door = door;
        this.notifications = notifications;
        this.lastDataLoaded = lastDataLoaded;
        this.deviceType = deviceType;
    }

    /**
     * Sets every field, and many String parameters sit next to each other, so swapping mileage and
     * range, or fuel and mil, still compiles and silently stores the values in the wrong fields.
     */
    public VehicleDetails(String vehicleNo, String vehicleType, String driverName, String driverMobile, String location, double latitude, double longitude, String dateTime, double speed, double dayMileage, int motion, int panic, int power, int ac, int door, int notifications, long lastDataLoaded, String coolant, int seatBelt, String fuel, String mil, String mileage, String range, String trip, String odometer, String deviceType) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.driverName = driverName;
        this.driverMobile = driverMobile;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
        this.speed = speed;
        this.dayMileage = dayMileage;
        this.motion = motion;
        this.panic = panic;
        this.power = power;
        this.ac = ac;
        this.door = door;
        this.notifications = notifications;
        this.lastDataLoaded = lastDataLoaded;
        this.coolant = coolant;
        this.seatBelt = seatBelt;
        this.fuel = fuel;
        this.mil = mil;
        this.mileage = mileage;
        this.range = range;
        this.trip = trip;
        this.odometer = odometer;
        this.deviceType = deviceType;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    /**
     * Realm does not allow the primary key of an already stored object to change, so set this
     * before the object is added to a Realm.
     */
    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public int getMotion() {
        return motion;
    }

    public void setMotion(int motion) {
        this.motion = motion;
    }

    public int getPanic() {
        return panic;
    }

    public void setPanic(int panic) {
        this.panic = panic;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getAc() {
        return ac;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    public int getDoor() {
        return door;
    }

    public void setDoor(int door) {
        this.door = door;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public double getDayMileage() {
        return dayMileage;
    }

    public void setDayMileage(double dayMileage) {
        this.dayMileage = dayMileage;
    }

    public long getLastDataLoaded() {
        return lastDataLoaded;
    }

    public void setLastDataLoaded(long lastDataLoaded) {
        this.lastDataLoaded = lastDataLoaded;
    }

    public String getCoolant() {
        return coolant;
    }

    public void setCoolant(String coolant) {
        this.coolant = coolant;
    }

    /**
     * seatBelt is the only int among the extended fields, so when it is never set it reads 0
     * rather than null like the others.
     */
    public int getSeatBelt() {
        return seatBelt;
    }

    public void setSeatBelt(int seatBelt) {
        this.seatBelt = seatBelt;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getMil() {
        return mil;
    }

    public void setMil(String mil) {
        this.mil = mil;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getTrip() {
        return trip;
    }

    public void setTrip(String trip) {
        this.trip = trip;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    /**
     * deviceType is the one extended field that both longer constructors set, so it can be
     * non-null while coolant through odometer are still null.
     */
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
