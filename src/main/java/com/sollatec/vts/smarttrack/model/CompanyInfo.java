/*
 * Realm-stored company details with the same five JSON keys as CompanyInfoResponse, plus companyID
 * as the primary key. companyID has no SerializedName, so Gson would map it under its field name.
 * The six-argument constructor and setCompanyID are where it is set explicitly.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CompanyInfo extends RealmObject {

    /**
     * Realm keeps one row per companyID, so saving again under the same id replaces it only
     * through an update call such as copyToRealmOrUpdate.
     */
    @PrimaryKey
    private String companyID;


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
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public CompanyInfo() {
    }

    /**
     * Leaves companyID null, so the object has no key value until setCompanyID is called.
     */
    public CompanyInfo(String aPort, String ipAddress, String iPort, String logo, String name) {
        this.aPort = aPort;
        this.ipAddress = ipAddress;
        this.iPort = iPort;
        this.logo = logo;
        this.name = name;
    }

    public CompanyInfo(String companyID, String aPort, String ipAddress, String iPort, String logo, String name) {
        this.companyID = companyID;
        this.aPort = aPort;
        this.ipAddress = ipAddress;
        this.iPort = iPort;
        this.logo = logo;
        this.name = name;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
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
