package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of allMap: the user whose vehicles are drawn on the all-vehicles map.
 */
public class AllMapRequest {
    @SerializedName("username")
    private String userName;

    public AllMapRequest(String userName) {
        this.userName = userName;
    }
}
