/*
 * Describes one segment of a start/stop report (stop number, start and stop times and places,
 * durations, distance and coordinates), filled by Gson from JSON and passed between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order, because a Parcel keeps no field names and values are read back
 * purely by position. CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.sollatec.vts.smarttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every value, coordinates included, is kept as the String received, so turning values into
 * numbers or dates is left to the caller.
 */
public class StartStopModel implements Parcelable {

    @SerializedName("stop_no")
    private String stopNo;
    @SerializedName("start")
    private String startedAt;
    @SerializedName("stop")
    private String stoppedAt;
    @SerializedName("slocation")
    private String startLocation;
    @SerializedName("elocation")
    private String stoppedLocation;
    @SerializedName("travelled_time")
    private String timeTravelled;
    @SerializedName("stopped_for")
    private String stoppedFor;
    @SerializedName("travelled_distance")
    private String distanceTravelled;
    /**
     * The four coordinate fields are set only by Gson, their setters or the twelve-argument
     * constructor; the eight-argument constructor leaves all four null.
     */
    @SerializedName("start_latitude")
    private String startLatitude;
    @SerializedName("start_longitude")
    private String startLongitude;
    @SerializedName("stop_latitude")
    private String stopLatitude;
    @SerializedName("stop_longitude")
    private String stopLongitude;

    public StartStopModel() {
    }

    /**
     * Sets the eight descriptive fields only, so getStartLatitude, getStartLongitude,
     * getStopLatitude and getStopLongitude return null on objects built this way.
     */
    public StartStopModel(String stopNo, String startedAt, String stoppedAt, String startLocation,
                          String stoppedLocation, String timeTravelled, String stoppedFor, String distanceTravelled) {
        this.stopNo = stopNo;
        this.startedAt = startedAt;
        this.stoppedAt = stoppedAt;
        this.startLocation = startLocation;
        this.stoppedLocation = stoppedLocation;
        this.timeTravelled = timeTravelled;
        this.stoppedFor = stoppedFor;
        this.distanceTravelled = distanceTravelled;
    }

    public StartStopModel(String stopNo, String startedAt, String stoppedAt, String startLocation,
                          String stoppedLocation, String timeTravelled, String stoppedFor,
                          String distanceTravelled, String startLatitude, String startLongitude,
                          String stopLatitude, String stopLongitude) {
        this.stopNo = stopNo;
        this.startedAt = startedAt;
        this.stoppedAt = stoppedAt;
        this.startLocation = startLocation;
        this.stoppedLocation = stoppedLocation;
        this.timeTravelled = timeTravelled;
        this.stoppedFor = stoppedFor;
        this.distanceTravelled = distanceTravelled;
        this.startLatitude = startLatitude;
        this.startLongitude = startLongitude;
        this.stopLatitude = stopLatitude;
        this.stopLongitude = stopLongitude;
    }

    public String getStopNo() {
        return stopNo;
    }

    public void setStopNo(String stopNo) {
        this.stopNo = stopNo;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(String startedAt) {
        this.startedAt = startedAt;
    }

    public String getStoppedAt() {
        return stoppedAt;
    }

    public void setStoppedAt(String stoppedAt) {
        this.stoppedAt = stoppedAt;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getStoppedLocation() {
        return stoppedLocation;
    }

    public void setStoppedLocation(String stoppedLocation) {
        this.stoppedLocation = stoppedLocation;
    }

    public String getTimeTravelled() {
        return timeTravelled;
    }

    public void setTimeTravelled(String timeTravelled) {
        this.timeTravelled = timeTravelled;
    }

    public String getStoppedFor() {
        return stoppedFor;
    }

    public void setStoppedFor(String stoppedFor) {
        this.stoppedFor = stoppedFor;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(String distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStopLatitude() {
        return stopLatitude;
    }

    public void setStopLatitude(String stopLatitude) {
        this.stopLatitude = stopLatitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }

    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the Parcel needs no special
        // content flags.
        return 0;
    }

    // startLocation is written twice; the Parcel constructor reads it twice to match
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor must read; a new field has to
        // go in at the same position in both methods, or every later field shifts into the wrong
        // slot.
        dest.writeString(stopNo);
        dest.writeString(startedAt);
        dest.writeString(stoppedAt);
        dest.writeString(startLocation);
        dest.writeString(startLocation);
        dest.writeString(stoppedLocation);
        dest.writeString(timeTravelled);
        dest.writeString(stoppedFor);
        dest.writeString(distanceTravelled);
        // Null strings are allowed here: Parcel.writeString records null and readString returns
        // it, so unset coordinates come back as null after the round trip.
        dest.writeString(startLatitude);
        dest.writeString(startLongitude);
        dest.writeString(stopLatitude);
        dest.writeString(stopLongitude);
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparcelling, so it must stay
     * public, static, final and named this way.
     */
    public static final Parcelable.Creator<StartStopModel> CREATOR = new Parcelable.Creator<StartStopModel>() {
        @Override
        public StartStopModel createFromParcel(Parcel in) {
            return new StartStopModel(in);
        }

        @Override
        public StartStopModel[] newArray(int size) {
            // Only allocates an array of the requested size with every element null; the caller
            // fills it.
            return new StartStopModel[size];
        }
    };

    /**
     * Private, so instances come from a Parcel only through CREATOR; each readString advances one
     * slot, matching writeToParcel slot for slot.
     */
    private StartStopModel(Parcel in) {
        stopNo = in.readString();
        startedAt = in.readString();
        stoppedAt = in.readString();
        startLocation = in.readString();
        // Removing either of these two reads would shift every later field by one slot, putting
        // the duplicate startLocation into stoppedLocation and pushing the last value out of
        // stopLongitude.
        startLocation = in.readString();
        stoppedLocation = in.readString();
        timeTravelled = in.readString();
        stoppedFor = in.readString();
        distanceTravelled = in.readString();
        startLatitude = in.readString();
        startLongitude = in.readString();
        stopLatitude = in.readString();
        stopLongitude = in.readString();
    }
}
