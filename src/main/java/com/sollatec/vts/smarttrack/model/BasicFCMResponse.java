/*
 * Carries a notification record. Gson fills its fields from snake_case keys, and Parcelable lets
 * it be written to and rebuilt from a Parcel, nesting an FCMDescription as its own Parcelable.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order,
 * because a Parcel stores no field names.
 */
package com.sollatec.vts.smarttrack.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BasicFCMResponse implements Parcelable {

    @SerializedName("noti_id")
    private int notificationId;

    @SerializedName("vehicle_no")
    private String vehicleNo;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private FCMDescription description;

    @SerializedName("noti_date_time")
    private String notificationDateTime;

    public BasicFCMResponse() {
    }

    public BasicFCMResponse(int id, int configId, String vehicleNo, String title, FCMDescription description, String notificationDateTime) {
        this.notificationId = id;
        this.vehicleNo = vehicleNo;
        this.title = title;
        this.description = description;
        this.notificationDateTime = notificationDateTime;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FCMDescription getDescription() {
        return description;
    }

    public void setDescription(FCMDescription description) {
        this.description = description;
    }

    public String getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(String notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }

    @Override
    public String toString() {
        // The description is rendered through FCMDescription's own toString, and null fields print
        // as "null".
        return "noti_id: "+String.valueOf(notificationId)+", vehicle_no: "+vehicleNo+", title: "+title+", description: "+description+", noti_date_time: "+notificationDateTime;
    }


    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Writes int, string, string, parcelable, string; the Parcel constructor reads them back in
     * exactly this order. writeParcelable also records the class name, so a null description comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationId);
        dest.writeString(vehicleNo);
        dest.writeString(title);
        dest.writeParcelable(description, flags);
        dest.writeString(notificationDateTime);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so its
     * name and type must stay as they are.
     */
    public static final Parcelable.Creator<BasicFCMResponse> CREATOR =
            new Parcelable.Creator<BasicFCMResponse>() {
                public BasicFCMResponse createFromParcel(Parcel in) {
                    return new BasicFCMResponse(in);
                }

                public BasicFCMResponse[] newArray(int size) {
                    return new BasicFCMResponse[size];
                }
            };

    private BasicFCMResponse(Parcel in){
        notificationId = in.readInt();
        vehicleNo = in.readString();
        title = in.readString();
        // FCMDescription's class loader is passed so the class name stored by writeParcelable can
        // be loaded.
        description = in.readParcelable(FCMDescription.class.getClassLoader());
        notificationDateTime = in.readString();
    }
}
