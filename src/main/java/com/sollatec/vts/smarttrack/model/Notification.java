/*
 * Realm-stored push message. Realm builds instances through the public no-argument constructor
 * when it reads rows, while the long constructor creates a detached object to copy in. Apart from
 * read and selected, which have setters, no field can change once the object is built. The type
 * codes sit in a RealmList of RealmInt wrappers, and the time is kept both as received text and as
 * epoch milliseconds.
 */
package com.sollatec.vts.smarttrack.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored push message. id is the local Realm primary key; notificationId is the server's id.
 * read and selected are kept in Realm too, so they change only inside a transaction.
 */
public class Notification extends RealmObject {

    /**
     * Realm enforces uniqueness on this key. copyToRealm throws when an object with an existing id
     * is copied in, while copyToRealmOrUpdate replaces the stored row instead.
     */
    @PrimaryKey
    private long id;
    private int notificationId;
    private RealmList<RealmInt> notificationTypes;
    private String vehicleNo;
    private String title;
    private String notificationDateTime;
    private String panic;
    private String ac;
    private String speed;
    private String door;
    private String immobilize;
    private String idle;
    private String power;
    private String motion;
    private String geofence;
    private String sspl;
    /**
     * Epoch milliseconds, a long that Realm queries can sort and compare on, kept next to the text
     * form in notificationDateTime. The two are set independently, and nothing here checks that
     * they describe the same moment.
     */
    private long dateTimeMillis;
    private boolean read;
    private boolean selected;

    public Notification() {
    }

    /**
     * Arguments follow the field order. The thirteen String parameters from vehicleNo to sspl are
     * consecutive, so swapped ones still compile. The list passed in is stored as the same
     * reference, not copied.
     */
    public Notification(long id, int notificationId, RealmList<RealmInt> notificationTypes, String vehicleNo,
                        String title, String notificationDateTime, String panic, String ac, String speed,
                        String door, String immobilize, String idle, String power, String motion,
                        String geofence, String sspl, long dateTimeMillis, boolean read, boolean selected) {
        this.id = id;
        this.notificationId = notificationId;
        this.notificationTypes = notificationTypes;
        this.vehicleNo = vehicleNo;
        this.title = title;
        this.notificationDateTime = notificationDateTime;
        this.panic = panic;
        this.ac = ac;
        this.speed = speed;
        this.door = door;
        this.immobilize = immobilize;
        this.idle = idle;
        this.power = power;
        this.motion = motion;
        this.geofence = geofence;
        this.sspl = sspl;
        this.dateTimeMillis = dateTimeMillis;
        this.read = read;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public RealmList<RealmInt> getNotificationTypes() {
        return notificationTypes;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public String getPanic() {
        return panic;
    }

    public String getAc() {
        return ac;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDoor() {
        return door;
    }

    public String getImmobilize() {
        return immobilize;
    }

    public String getIdle() {
        return idle;
    }

    public String getPower() {
        return power;
    }

    public String getMotion() {
        return motion;
    }

    public String getGeofence() {
        return geofence;
    }

    public String getSspl() {
        return sspl;
    }

    public long getDateTimeMillis() {
        return dateTimeMillis;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
