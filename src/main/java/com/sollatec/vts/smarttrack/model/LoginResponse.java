package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of login: status and description as in BaseResponse, an error code (a numeric string;
 * 108 asks for a new profile), the user's vehicles and, for a super admin, its clients. A list
 * is null when its key is absent.
 */
public class LoginResponse extends BaseResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("vehicles")
    private List<VehicleModel> vehicles;
    @SerializedName("client")
    private List<ClientModel> clientModels;
    @SerializedName("service_charge")
    private String serviceCharge;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("sub_user_id")
    private String subUserId;

    public LoginResponse() {
    }

    public String getCode() {
        return code;
    }

    public List<VehicleModel> getVehicles() {
        return vehicles;
    }

    public List<ClientModel> getClientModels() {
        return clientModels;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getSubUserId() {
        return subUserId;
    }
}
