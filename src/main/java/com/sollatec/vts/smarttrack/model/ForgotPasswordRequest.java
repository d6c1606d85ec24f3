/*
 * Gson request body with a user name, the did value and a profile name under the JSON keys
 * username, did and profile_name. It holds data only, with plain getters and setters.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {
    /**
     * A Java field can be renamed without changing the JSON, but editing an annotation value
     * changes the key that is sent.
     */
    @SerializedName("username")
    private String userName;
    @SerializedName("did")
    private String did;
    @SerializedName("profile_name")
    private String profileName;

    public ForgotPasswordRequest() {
    }

    public ForgotPasswordRequest(String userName, String did, String profileName) {
        this.userName = userName;
        this.did = did;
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

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
