/*
 * Body of registerComplaint, which Gson serializes under the keys username, did, vehicle_no and
 * profile_name.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class ComplaintRequest {

    @SerializedName("username")
    private String userName;

    @SerializedName("did")
    private String did;

    @SerializedName("vehicle_no")
    private String vehicleNo;

    @SerializedName("profile_name")
    private String profileName;

    /**
     * With Gson's default settings, a field left null is omitted from the JSON rather than sent as
     * null.
     */
    public ComplaintRequest(){}

    /**
     * All four parameters are Strings, in the order userName, did, vehicleNo, profileName; mixing
     * them up still compiles.
     */
    public ComplaintRequest(String userName, String did, String vehicleNo, String profileName) {
        this.userName = userName;
        this.did = did;
        this.vehicleNo = vehicleNo;
        this.profileName = profileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
