/*
 * Declares paired Realm accessors for one vehicle's status snapshot: driver, location, mileage and
 * sensor readings. Types are mixed: speed, dayMileage and the coordinates are doubles; ac, door,
 * seatBelt, motion, power, panic and notifications are ints; fuel, mileage, odometer and range are
 * Strings.
 */
package io.realm;

public interface VehicleDetailsRealmProxyInterface {
    public String realmGet$coolant();
    public void realmSet$coolant(String value);
    public String realmGet$dateTime();
    public void realmSet$dateTime(String value);
    public double realmGet$dayMileage();
    public void realmSet$dayMileage(double value);
    /**
     * State fields such as ac and door are ints here, unlike the boolean flags of the same names
     * in notification settings, so they can hold more than two values.
     */
    public int realmGet$ac();
    public void realmSet$ac(int value);
    public String realmGet$fuel();
    public void realmSet$fuel(String value);
    public int realmGet$door();
    public void realmSet$door(int value);
    public String realmGet$driverMobile();
    public void realmSet$driverMobile(String value);
    public String realmGet$driverName();
    public void realmSet$driverName(String value);
    public String realmGet$mil();
    public void realmSet$mil(String value);
    public int realmGet$notifications();
    public void realmSet$notifications(int value);
    public String realmGet$range();
    public void realmSet$range(String value);
    public int realmGet$seatBelt();
    public void realmSet$seatBelt(int value);
    public String realmGet$trip();
    public void realmSet$trip(String value);
    public int realmGet$motion();
    public void realmSet$motion(int value);
    public double realmGet$speed();
    public void realmSet$speed(double value);
    public int realmGet$power();
    public void realmSet$power(int value);
    public int realmGet$panic();
    public void realmSet$panic(int value);
    public String realmGet$vehicleType();
    public void realmSet$vehicleType(String value);
    public String realmGet$vehicleNo();
    public void realmSet$vehicleNo(String value);
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    /**
     * mileage is a String while dayMileage is a double, so comparing the two needs parsing first.
     */
    public String realmGet$mileage();
    public void realmSet$mileage(String value);
    public String realmGet$odometer();
    public void realmSet$odometer(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    /**
     * A long rather than an int, so it holds values beyond the int range.
     */
    public long realmGet$lastDataLoaded();
    public void realmSet$lastDataLoaded(long value);
}
