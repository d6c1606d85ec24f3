/*
 * Reply of getCompanyInfo: a plain Gson target for the keys aport, ipaddress, iport, logo and
 * name. It has no id field, so turning it into a CompanyInfo needs the requested company id
 * supplied separately.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfoResponse {


    @SerializedName("aport")
    private String aPort;

    @SerializedName("ipaddress")
    private String ipAddress;

    @SerializedName("iport")
    private String iPort;

    @SerializedName("logo")
    private String logo;

    @SerializedName("name")
    private String name;

    /**
     * Gson builds it through this constructor and then sets the fields by reflection, bypassing
     * the setters. Any key missing from the reply leaves its field null.
     */
    public CompanyInfoResponse() {
    }

    public CompanyInfoResponse(String aPort, String ipAddress, String iPort, String logo, String name) {
        this.aPort = aPort;
        this.ipAddress = ipAddress;
        this.iPort = iPort;
        this.logo = logo;
        this.name = name;
    }

    public String getaPort() {
        return aPort;
    }

    public void setaPort(String aPort) {
        this.aPort = aPort;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getiPort() {
        return iPort;
    }

    public void setiPort(String iPort) {
        this.iPort = iPort;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
