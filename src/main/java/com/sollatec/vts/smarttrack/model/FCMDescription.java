/*
 * Holds one FCM alert payload decoded by Gson, where each of ten alert kinds carries its own
 * message text, and turns it into display text and stored type codes. getFormattedDescription and
 * getNotificationTypes walk the same ten fields in the same fixed order, so for texts without line
 * breaks the n-th line of the text matches the n-th type code. getNotificationTypeMessage then
 * builds a short summary from that code list, looking up each code's title through
 * getNotificationTypeTitle. The Parcelable members let the object pass between Android components.
 */
package com.sollatec.vts.smarttrack.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;

import io.realm.RealmList;

/**
 * Model class for description from FCM
 */

public class FCMDescription implements Parcelable {

    /**
     * Each field holds the alert text for one kind. A null or empty value means that kind is
     * absent, which both static builders test with TextUtils.isEmpty.
     */
    @SerializedName("Panic")
    private String panic;
    @SerializedName("AC")
    private String ac;
    @SerializedName("Speed")
    private String speed;
    @SerializedName("Door")
    private String door;
    @SerializedName("Imm")
    private String immobilize;
    @SerializedName("Idle")
    private String idle;
    @SerializedName("power")
    private String power;
    @SerializedName("Motion")
    private String motion;
    @SerializedName("GeoFence")
    private String geofence;
    @SerializedName("SSPL")
    private String sspl;

    /**
     * Gson can use this no-argument constructor before it sets the annotated fields from JSON.
     */
    public FCMDescription() {
    }

    public FCMDescription(String panic, String ac, String speed, String door, String immobilize, String idle, String power, String motion, String geofence, String sspl) {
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
    }

    public String getPanic() {
        return panic;
    }

    public void setPanic(String panic) {
        this.panic = panic;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getImmobilize() {
        return immobilize;
    }

    public void setImmobilize(String immobilize) {
        this.immobilize = immobilize;
    }

    public String getIdle() {
        return idle;
    }

    public void setIdle(String idle) {
        this.idle = idle;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    public String getGeofence() {
        return geofence;
    }

    public void setGeofence(String geofence) {
        this.geofence = geofence;
    }

    public String getSspl() {
        return sspl;
    }

    public void setSspl(String sspl) {
        this.sspl = sspl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are read back by position, not by name, so this write order must match
        // the read order in the Parcel constructor. A new field has to be added at the same place
        // in both.
        dest.writeString(this.panic);
        dest.writeString(this.ac);
        dest.writeString(this.speed);
        dest.writeString(this.door);
        dest.writeString(this.immobilize);
        dest.writeString(this.idle);
        dest.writeString(this.power);
        dest.writeString(this.motion);
        dest.writeString(this.geofence);
        dest.writeString(this.sspl);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a null string written
     * there comes back as null.
     */
    private FCMDescription(Parcel in) {
        this.panic = in.readString();
        this.ac = in.readString();
        this.speed = in.readString();
        this.door = in.readString();
        this.immobilize = in.readString();
        this.idle = in.readString();
        this.power = in.readString();
        this.motion = in.readString();
        this.geofence = in.readString();
        this.sspl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<FCMDescription> CREATOR = new Creator<FCMDescription>() {
        @Override
        public FCMDescription createFromParcel(Parcel source) {
            return new FCMDescription(source);
        }

        @Override
        public FCMDescription[] newArray(int size) {
            return new FCMDescription[size];
        }
    };

    /**
     * Joins every non-empty field into one text, one field per line, in the order panic, AC,
     * speed, door, immobilize, idle, power, motion, geofence, SSPL. For example, with only panic
     * "P" and door "D" set, the result is "P\nD"; with no field set it is the empty string. A null
     * item throws NullPointerException on the first getter call.
     */
    public static String getFormattedDescription(FCMDescription item) {
        StringBuilder description = new StringBuilder("");
        if (!TextUtils.isEmpty(item.getPanic())) {
            // A newline is added only when text is already present, so the result has no leading
            // or trailing line break.
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getPanic());
        }
        if (!TextUtils.isEmpty(item.getAc())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getAc());
        }
        if (!TextUtils.isEmpty(item.getSpeed())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getSpeed());
        }
        if (!TextUtils.isEmpty(item.getDoor())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getDoor());
        }
        if (!TextUtils.isEmpty(item.getImmobilize())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getImmobilize());
        }
        if (!TextUtils.isEmpty(item.getIdle())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getIdle());
        }
        if (!TextUtils.isEmpty(item.getPower())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getPower());
        }
        if (!TextUtils.isEmpty(item.getMotion())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getMotion());
        }
        if (!TextUtils.isEmpty(item.getGeofence())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getGeofence());
        }
        if (!TextUtils.isEmpty(item.getSspl())) {
            if (description.toString().length() > 0)
                description.append("\n");
            description.append(item.getSspl());
        }
        Log.i("FCMDescription", "getFormattedDescription: " + description.toString());
        return description.toString();
    }

    /**
     * Builds one RealmInt type code per non-empty field, in the same order as
     * getFormattedDescription. Each field is checked once, so each code appears at most once, and
     * an item with nothing set yields an empty list. For example, panic and door set gives
     * [FCM_PANIC, FCM_DOOR].
     */
    public static RealmList<RealmInt> getNotificationTypes(FCMDescription item) {
        RealmList<RealmInt> realmTypes = new RealmList<>();
        if (!TextUtils.isEmpty(item.getPanic())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_PANIC));
        }
        if (!TextUtils.isEmpty(item.getAc())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_AC));
        }
        if (!TextUtils.isEmpty(item.getSpeed())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_SPEED));
        }
        if (!TextUtils.isEmpty(item.getDoor())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_DOOR));
        }
        if (!TextUtils.isEmpty(item.getImmobilize())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_IMM));
        }
        if (!TextUtils.isEmpty(item.getIdle())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_IDLE));
        }
        if (!TextUtils.isEmpty(item.getPower())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_POWER));
        }
        if (!TextUtils.isEmpty(item.getMotion())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_MOTION));
        }
        if (!TextUtils.isEmpty(item.getGeofence())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_GEOFENCE));
        }
        if (!TextUtils.isEmpty(item.getSspl())) {
            realmTypes.add(new RealmInt(Constants.NotificationType.FCM_SSPL));
        }
        Log.i("FCMDescription", "getNotificationTypes: " + realmTypes.size());
        return realmTypes;
    }

    /**
     * Summarizes a code list with at most two titles. Null gives null, an empty list gives "", one
     * code gives its title, and two give "A & B". Three or more give "A, B,etc " and keep only the
     * first two titles. For example, codes for panic, speed and door give the panic title, ", ",
     * the speed title, then ",etc ".
     */
    public static String getNotificationTypeMessage(Context context, RealmList<RealmInt> notificationTypes) {
        StringBuilder messageDisplay = new StringBuilder("");
        if (notificationTypes == null) {
            return null;
        } else if (notificationTypes.size() == 1) {
            messageDisplay.append(getNotificationTypeTitle(context, notificationTypes.get(0).getVal()));
        } else if (notificationTypes.size() == 2) {
            messageDisplay.append(getNotificationTypeTitle(context, notificationTypes.get(0).getVal()));
            messageDisplay.append(" & ");
            messageDisplay.append(getNotificationTypeTitle(context, notificationTypes.get(1).getVal()));
        } else if (notificationTypes.size() > 2) {
            messageDisplay.append(getNotificationTypeTitle(context, notificationTypes.get(0).getVal()));
            messageDisplay.append(", ");
            messageDisplay.append(getNotificationTypeTitle(context, notificationTypes.get(1).getVal()));
            messageDisplay.append(",etc ");
        }
        Log.i("FCMDescription", "getNotificationTypeMessage: " + messageDisplay.toString());
        return messageDisplay.toString();
    }

    /**
     * Maps one type code to its localized title from the string resources through the given
     * Context. A code outside the ten known ones matches no case and yields the empty string.
     */
    public static String getNotificationTypeTitle(Context context, int notificationType) {
        String notificationTypeTitle = "";
        switch (notificationType) {
            case Constants.NotificationType.FCM_PANIC:
                notificationTypeTitle = context.getString(R.string.panic);
                break;
            case Constants.NotificationType.FCM_AC:
                notificationTypeTitle = context.getString(R.string.ac);
                break;
            case Constants.NotificationType.FCM_SPEED:
                notificationTypeTitle = context.getString(R.string.speed);
                break;
            case Constants.NotificationType.FCM_DOOR:
                notificationTypeTitle = context.getString(R.string.door);
                break;
            case Constants.NotificationType.FCM_IMM:
                notificationTypeTitle = context.getString(R.string.immobilize);
                break;
            case Constants.NotificationType.FCM_IDLE:
                notificationTypeTitle = context.getString(R.string.idle);
                break;
            case Constants.NotificationType.FCM_POWER:
                notificationTypeTitle = context.getString(R.string.power);
                break;
            case Constants.NotificationType.FCM_MOTION:
                notificationTypeTitle = context.getString(R.string.motion);
                break;
            case Constants.NotificationType.FCM_GEOFENCE:
                notificationTypeTitle = context.getString(R.string.geofence);
                break;
            case Constants.NotificationType.FCM_SSPL:
                notificationTypeTitle = context.getString(R.string.sspl);
                break;
        }
        Log.i("FCMDescription", "getNotificationTypeMessage: " + notificationTypeTitle);
        return notificationTypeTitle;
    }
}
