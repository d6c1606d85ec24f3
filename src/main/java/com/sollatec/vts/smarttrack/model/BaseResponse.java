package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain reply of the profile, OTP, forgot-password and deactivation calls. status arrives as a
 * numeric string ("1" is success) and callers parse it.
 */
public class BaseResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("description")
    private String description;

    public BaseResponse() {
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
