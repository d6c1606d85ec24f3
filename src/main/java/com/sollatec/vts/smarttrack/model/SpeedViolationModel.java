/*
 * Gson fills the five string fields from their JSON keys through the no-argument constructor. The
 * private Parcel constructor and writeToParcel move the same five strings in one fixed order.
 * CREATOR is the static field Android looks up by name to rebuild the object on the receiving
 * side.
 */
package com.sollatec.vts.smarttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One speed violation as received, every value a string. It is Parcelable so a row can be handed
 * to the map screen in an Intent.
 */
public class SpeedViolationModel implements Parcelable {
    @SerializedName("speed")
    private String speed;
    @SerializedName("date_time")
    private String dateTime;
    @SerializedName("location")
    private String location;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;

    public SpeedViolationModel() {
    }

    public String getSpeed() {
        return speed;
    }

    public String getDateTime() {
        return dateTime;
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

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(this.speed);
        dest.writeString(this.dateTime);
        dest.writeString(this.location);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    /**
     * Reads in the write order speed, dateTime, location, latitude, longitude. A new field must go
     * in at the same position in both methods, or every later value shifts into the wrong field.
     * Null strings survive the round trip, since Parcel writes and reads them as null.
     */
    private SpeedViolationModel(Parcel in) {
        this.speed = in.readString();
        this.dateTime = in.readString();
        this.location = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    /**
     * Must stay public, static and named CREATOR. newArray lets Android build a typed array when a
     * list of these is unparceled.
     */
    public static final Creator<SpeedViolationModel> CREATOR = new Creator<SpeedViolationModel>() {
        @Override
        public SpeedViolationModel createFromParcel(Parcel source) {
            return new SpeedViolationModel(source);
        }

        @Override
        public SpeedViolationModel[] newArray(int size) {
            return new SpeedViolationModel[size];
        }
    };
}
