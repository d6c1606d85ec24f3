/*
 * Holds one harsh-driving event read by Gson: acceleration and brake values, start and end times,
 * start and end speeds, a location text and coordinates. Every value is kept as a string, exactly
 * as it arrived. The class is Parcelable so that one list entry can be handed to another Android
 * component, and writeToParcel and the private Parcel constructor must stay in step.
 */
package com.sollatec.vts.smarttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HarshBrakeModel implements Parcelable {
    @SerializedName("acceleration")
    private String harshAcceleration;
    @SerializedName("brake")
    private String harshBrake;
    /**
     * The from/to pairs for time and speed describe the start and end of one event; both halves
     * come straight from the JSON with no check that they are ordered.
     */
    @SerializedName("date_from")
    private String dateTimeFrom;
    @SerializedName("date_to")
    private String dateTimeTo;
    @SerializedName("speed_from")
    private String speedFrom;
    @SerializedName("speed_to")
    private String speedTo;
    @SerializedName("location")
    private String location;
    /**
     * The coordinates are strings and need parsing to numbers before use as a position. A key
     * missing from the JSON leaves the field null.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;

    /**
     * Gson can use this no-argument constructor before it sets the annotated fields from JSON.
     */
    public HarshBrakeModel() {
    }

    public HarshBrakeModel(String harshAcceleration, String harshBrake, String dateTimeFrom, String dateTimeTo, String speedFrom, String speedTo, String location, String latitude, String longitude) {
        this.harshAcceleration = harshAcceleration;
        this.harshBrake = harshBrake;
        this.dateTimeFrom = dateTimeFrom;
        this.dateTimeTo = dateTimeTo;
        this.speedFrom = speedFrom;
        this.speedTo = speedTo;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getHarshAcceleration() {
        return harshAcceleration;
    }

    public void setHarshAcceleration(String harshAcceleration) {
        this.harshAcceleration = harshAcceleration;
    }

    public String getHarshBrake() {
        return harshBrake;
    }

    public void setHarshBrake(String harshBrake) {
        this.harshBrake = harshBrake;
    }

    public String getDateTimeFrom() {
        return dateTimeFrom;
    }

    public void setDateTimeFrom(String dateTimeFrom) {
        this.dateTimeFrom = dateTimeFrom;
    }

    public String getDateTimeTo() {
        return dateTimeTo;
    }

    public void setDateTimeTo(String dateTimeTo) {
        this.dateTimeTo = dateTimeTo;
    }

    public String getSpeedFrom() {
        return speedFrom;
    }

    public void setSpeedFrom(String speedFrom) {
        this.speedFrom = speedFrom;
    }

    public String getSpeedTo() {
        return speedTo;
    }

    public void setSpeedTo(String speedTo) {
        this.speedTo = speedTo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read back by position, so this sequence of nine strings must match the read
        // sequence in the Parcel constructor. Inserting a field means inserting it at the same
        // place in both.
        dest.writeString(this.harshAcceleration);
        dest.writeString(this.harshBrake);
        dest.writeString(this.dateTimeFrom);
        dest.writeString(this.dateTimeTo);
        dest.writeString(this.speedFrom);
        dest.writeString(this.speedTo);
        dest.writeString(this.location);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
    }

    /**
     * Reads the nine strings in the same order writeToParcel wrote them; a null written there is
     * read back as null.
     */
    private HarshBrakeModel(Parcel in) {
        this.harshAcceleration = in.readString();
        this.harshBrake = in.readString();
        this.dateTimeFrom = in.readString();
        this.dateTimeTo = in.readString();
        this.speedFrom = in.readString();
        this.speedTo = in.readString();
        this.location = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<HarshBrakeModel> CREATOR = new Creator<HarshBrakeModel>() {
        @Override
        public HarshBrakeModel createFromParcel(Parcel source) {
            return new HarshBrakeModel(source);
        }

        @Override
        public HarshBrakeModel[] newArray(int size) {
            return new HarshBrakeModel[size];
        }
    };
}
