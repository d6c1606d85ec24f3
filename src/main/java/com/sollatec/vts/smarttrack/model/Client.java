/*
 * One user account, read from JSON by Gson and stored as a Realm row keyed by user_id. Besides the
 * server fields it keeps a local selected flag. That flag has no SerializedName, so Gson uses its
 * field name as the key.
 */
package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Client extends RealmObject {


    @SerializedName("client_name")
    private String clientName;

    @SerializedName("comp_id")
    private String compID;

    /**
     * Realm keeps at most one Client per userId: copyToRealm with an existing key throws, while
     * copyToRealmOrUpdate replaces the row.
     */
    @PrimaryKey
    @SerializedName("user_id")
    private String userId;


    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_pass")
    private String userPassword;

    @SerializedName("user_type")
    private String userType;

    /**
     * Persisted by Realm like the other fields, so on a managed object it can only be changed
     * inside a write transaction.
     */
    private boolean selected;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Client() {
    }

    public Client(String clientName, String compID, String userId, String userName, String userPassword, String userType, boolean selected) {
        this.clientName = clientName;
        this.compID = compID;
        this.userId = userId;
        this.userName = userName;
        this.userPassword = userPassword;
        this.userType = userType;
        this.selected = selected;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getCompID() {
        return compID;
    }

    public void setCompID(String compID) {
        this.compID = compID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
