package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of login. A null field (e.g. no FCM token yet) is left out of the JSON.
 */
public class LoginRequest {
    @SerializedName("username")
    private String userName;
    @SerializedName("did")
    private String did;
    @SerializedName("pass")
    private String password;
    @SerializedName("sender_to_key")
    private String fcmToken;
    @SerializedName("profile_name")
    private String profileName;
    @SerializedName("comp_id")
    private String companyId;
    @SerializedName("user_type")
    private String userType;

    /**
     * All seven arguments are Strings, so swapped arguments still compile.
     */
    public LoginRequest(String userName, String did, String password, String fcmToken, String profileName, String companyId, String userType) {
        this.userName = userName;
        this.did = did;
        this.password = password;
        this.fcmToken = fcmToken;
        this.profileName = profileName;
        this.companyId = companyId;
        this.userType = userType;
    }
}
