/*
 * Stores an account locally through Realm: username and password, account and sub-account ids,
 * user type, profile name, email, mobile number, and two flags for the last login and the
 * remember-me choice. Realm persists every non-static field here, and username is the primary key,
 * so each username maps to at most one stored row.
 */
package com.sollatec.vts.smarttrack.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm needs the public no-argument constructor; for objects it manages, reads and writes go
 * through these getters and setters, and the setters must be called inside a write transaction.
 */
public class User extends RealmObject {
    /**
     * As the primary key, username identifies the stored row, so two User objects with the same
     * username refer to the same record.
     */
    @PrimaryKey
    private String username;
    private String password;
    private String userId;
    private String subUserId;
    private String userType;
    private String profileName;
    private String emailId;
    private String mobileNo;
    private boolean isLastLoggedIn;
    private boolean rememberMe;

    public User() {
    }

    /**
     * Argument order puts mobileNo before emailId, the reverse of the field order; passing them
     * the other way round stores each value in the other's field.
     */
    public User(String username, String password, String userId, String subUserId, String userType,
                String profileName, String mobileNo, String emailId, boolean isLastLoggedIn,
                boolean rememberMe) {
        this.username = username;
        this.password = password;
        this.userId = userId;
        this.subUserId = subUserId;
        this.userType = userType;
        this.profileName = profileName;
        this.emailId = emailId;
        this.mobileNo = mobileNo;
        this.isLastLoggedIn = isLastLoggedIn;
        this.rememberMe = rememberMe;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubUserId() {
        return subUserId;
    }

    public void setSubUserId(String subUserId) {
        this.subUserId = subUserId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public boolean isLastLoggedIn() {
        return isLastLoggedIn;
    }

    public void setLastLoggedIn(boolean lastLoggedIn) {
        isLastLoggedIn = lastLoggedIn;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
