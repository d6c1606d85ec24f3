/*
 * Request body for validating a one-time password: Gson writes username, did, profile_name and otp
 * as JSON keys from these fields, with userName sent under the key "username". By default Gson
 * leaves out any field that is still null, so an unset value produces no key at all.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class ValidateOTPRequest {
    @SerializedName("username")
    private String userName;

    @SerializedName("did")
    private String did;

    @SerializedName("profile_name")
    private String profileName;

    @SerializedName("otp")
    private String otp;


    public ValidateOTPRequest() {
    }

    public ValidateOTPRequest(String userName, String did, String profileName, String otp) {
        this.userName = userName;
        this.did = did;
        this.profileName = profileName;
        this.otp = otp;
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

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
