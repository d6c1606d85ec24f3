/*
 * Gson request body with a user name and the did value under the JSON keys username and did. It
 * holds data only, with plain getters and setters.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class LogoutRequest {
    @SerializedName("username")
    private String userName;
    @SerializedName("did")
    private String did;

    public LogoutRequest() {
    }

    public LogoutRequest(String userName, String did) {
        this.userName = userName;
        this.did = did;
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
}
