/*
 * Request body shared by the distance, violation and health check chart calls. Gson sends its
 * fields under the keys did, username, fdate and period.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class ChartDataRequest {

    @SerializedName("did")
    private String deviceID;

    @SerializedName("username")
    private String userName;

    @SerializedName("fdate")
    private String fromDate;

    @SerializedName("period")
    private String period;

    /**
     * Lets Gson or a caller create an empty request and fill it through the setters.
     */
    public ChartDataRequest() {

    }

    /**
     * The argument order (userName, fromDate, deviceID, period) differs from the field order. All
     * four are Strings, so a swap still compiles and sends wrong values.
     */
    public ChartDataRequest(String userName, String fromDate, String deviceID, String period) {
        this.userName = userName;
        this.fromDate = fromDate;
        this.deviceID = deviceID;
        this.period = period;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
