/*
 * Declares paired Realm accessors for a notification settings profile: a name, a time window given
 * as separate hour and minute ints, one flag per weekday, one flag per event type, and a
 * showNotifications flag. Each setter takes the same type its getter returns.
 */
package io.realm;

public interface NotificationSettingsRealmProxyInterface {
    public String realmGet$profileName();
    public void realmSet$profileName(String value);
    /**
     * Start and end times are four separate ints rather than one time value, and nothing here
     * limits their range.
     */
    public int realmGet$fromHour();
    public void realmSet$fromHour(int value);
    public int realmGet$fromMinute();
    public void realmSet$fromMinute(int value);
    public int realmGet$toHour();
    public void realmSet$toHour(int value);
    public int realmGet$toMinute();
    public void realmSet$toMinute(int value);
    /**
     * One boolean per weekday, monday through sunday, rather than a single combined value.
     */
    public boolean realmGet$monday();
    public void realmSet$monday(boolean value);
    public boolean realmGet$tuesday();
    public void realmSet$tuesday(boolean value);
    public boolean realmGet$wednesday();
    public void realmSet$wednesday(boolean value);
    public boolean realmGet$thursday();
    public void realmSet$thursday(boolean value);
    public boolean realmGet$friday();
    public void realmSet$friday(boolean value);
    public boolean realmGet$saturday();
    public void realmSet$saturday(boolean value);
    public boolean realmGet$sunday();
    public void realmSet$sunday(boolean value);
    /**
     * From here each boolean switches one event type on or off; the names ac, door, motion, power,
     * speed and panic also appear as number fields on vehicle details.
     */
    public boolean realmGet$sspl();
    public void realmSet$sspl(boolean value);
    public boolean realmGet$ac();
    public void realmSet$ac(boolean value);
    public boolean realmGet$motion();
    public void realmSet$motion(boolean value);
    public boolean realmGet$idle();
    public void realmSet$idle(boolean value);
    public boolean realmGet$geofence();
    public void realmSet$geofence(boolean value);
    public boolean realmGet$panic();
    public void realmSet$panic(boolean value);
    public boolean realmGet$door();
    public void realmSet$door(boolean value);
    public boolean realmGet$power();
    public void realmSet$power(boolean value);
    public boolean realmGet$speed();
    public void realmSet$speed(boolean value);
    public boolean realmGet$fixTimings();
    public void realmSet$fixTimings(boolean value);
    public boolean realmGet$imm();
    public void realmSet$imm(boolean value);
    public boolean realmGet$showNotifications();
    public void realmSet$showNotifications(boolean value);
}
