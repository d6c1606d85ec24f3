/*
 * Declares paired Realm accessors for a smaller vehicle record; speed is a String here, unlike the
 * double in vehicle details, while motion is an int in both.
 */
package io.realm;

public interface VehicleRealmProxyInterface {
    public String realmGet$vehicleNo();
    public void realmSet$vehicleNo(String value);
    public String realmGet$vehicleType();
    public void realmSet$vehicleType(String value);
    public String realmGet$speed();
    public void realmSet$speed(String value);
    public String realmGet$dateTime();
    public void realmSet$dateTime(String value);
    public int realmGet$motion();
    public void realmSet$motion(int value);
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    /**
     * isShown is a boolean flag with no counterpart among the vehicle details fields.
     */
    public boolean realmGet$isShown();
    public void realmSet$isShown(boolean value);
}
