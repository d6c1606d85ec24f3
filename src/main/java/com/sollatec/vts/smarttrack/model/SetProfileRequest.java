/*
 * Outgoing JSON body only: Gson writes each field under its SerializedName key. With no getters or
 * setters, the values are fixed when the constructor runs.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of userProfile, which registers this device's profile for the user.
 */
public class SetProfileRequest {
    @SerializedName("username")
    private String userName;
    @SerializedName("did")
    private String did;
    @SerializedName("profile_name")
    private String profileName;
    @SerializedName("email_id")
    private String emailId;
    @SerializedName("mobile_no")
    private String mobileNo;
    @SerializedName("platform")
    private String platform;
    /**
     * Sent as whatever String the caller passes, not as a boolean, so the server receives that
     * exact text.
     */
    @SerializedName("terms_conditions")
    private String termsConditions;
    /**
     * The FCM token goes out under sender_to_key, the same key LoginRequest uses for it.
     */
    @SerializedName("sender_to_key")
    private String fcmToken;

    /**
     * All eight arguments are Strings, so swapped arguments still compile.
     */
    public SetProfileRequest(String userName, String did, String profileName, String emailId, String mobileNo, String platform, String termsConditions, String fcmToken) {
        this.userName = userName;
        this.did = did;
        this.profileName = profileName;
        this.emailId = emailId;
        this.mobileNo = mobileNo;
        this.platform = platform;
        this.termsConditions = termsConditions;
        this.fcmToken = fcmToken;
    }
}
