package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * A client of a super admin as the login reply lists it; the keys are those of Client, which it
 * is copied into.
 */
public class ClientModel {
    @SerializedName("client_name")
    private String clientName;
    @SerializedName("comp_id")
    private String compID;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_pass")
    private String userPassword;
    @SerializedName("user_type")
    private String userType;

    public ClientModel() {
    }

    public String getClientName() {
        return clientName;
    }

    public String getCompID() {
        return compID;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserType() {
        return userType;
    }
}
