/*
 * Realm row of per-profile notification preferences, read and written through getter and setter
 * pairs for the time window, the weekdays and two switches. On a managed row every setter needs an
 * open write transaction. An unmanaged instance can be filled first and then copied in.
 */
package com.sollatec.vts.smarttrack.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Per-profile notification settings, one row per profileName (the Realm primary key). The window
 * fromHour:fromMinute to toHour:toMinute applies when fixTimings is set. The per-type flags
 * (sspl, ac, motion, idle, geofence, panic, door, power, speed, imm) are stored but nothing reads or
 * writes them.
 */
public class NotificationSettings extends RealmObject {

    @PrimaryKey
    private String profileName;
    /**
     * Hours and minutes are plain ints with no range check here, so 0 to 23 and 0 to 59 hold only
     * if whoever sets them keeps them. Unset ints default to 0, so a fresh row's window reads
     * 00:00 to 00:00.
     */
    private int fromHour;
    private int fromMinute;
    private int toHour;
    private int toMinute;
    /**
     * One flag per weekday, each false on a fresh row by Java's boolean default until a setter
     * changes it.
     */
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;
    private boolean sspl;
    private boolean ac;
    private boolean motion;
    private boolean idle;
    private boolean geofence;
    private boolean panic;
    private boolean door;
    private boolean power;
    private boolean speed;
    private boolean fixTimings;
    private boolean imm;
    /**
     * Like every boolean here, this reads false on a new row until setShowNotifications(true) is
     * called, so a row created without it reports notifications as not shown.
     */
    private boolean showNotifications;

    public NotificationSettings() {
    }

    /**
     * Realm rejects changing the primary key of a managed object, so set the name on an unmanaged
     * instance before copying it in. Saving again under the same name needs an insert-or-update
     * copy to replace the existing row.
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public boolean isFixTimings() {
        return fixTimings;
    }

    public void setFixTimings(boolean fixTimings) {
        this.fixTimings = fixTimings;
    }

    public boolean isShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }
}
