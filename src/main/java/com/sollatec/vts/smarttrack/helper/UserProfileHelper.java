/*
 * Eager singleton that keeps profile name, mobile number and email in the private
 * SharedPreferences file user_prefs, along with an in-memory copy of each. Setters update the
 * field and write the preference with apply; getters return the field when it is non-empty and
 * otherwise read the preference, defaulting to an empty string. storeProfile and deleteProfile
 * call the three setters, the latter with empty strings, and getStringValue and setStringValue
 * read and write any key in the same file.
 */
package com.sollatec.vts.smarttrack.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserProfileHelper {
    private static UserProfileHelper ourInstance = new UserProfileHelper();
    private SharedPreferences userPrefs;
    private String profileName;
    private String mobileNo;
    private String emailID;

    public static UserProfileHelper getInstance() {
        return ourInstance;
    }

    private UserProfileHelper() {
    }

    /**
     * The file is opened on first use with the Context given then; later calls reuse it and ignore
     * their context.
     */
    public SharedPreferences getPrefs(Context context) {
        if (userPrefs == null) {
            setPrefs(context);
        }
        return userPrefs;
    }

    public void setPrefs(Context context) {
        userPrefs = context.getSharedPreferences("user_prefs",
                Context.MODE_PRIVATE);
    }

    public String getProfileName(Context context) {
        // After deleteProfile blanks the field, it is skipped and the preference, blanked as well,
        // is read instead, giving an empty string.
        if (!TextUtils.isEmpty(profileName)) {
            return profileName;
        }
        return getPrefs(context).getString("profile_name", "");
    }

    public void setProfileName(Context context, String profileName) {
        this.profileName = profileName;
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the value before it is saved.
        getPrefs(context).edit().putString("profile_name", this.profileName)
                .apply();
    }

    public String getMobileNo(Context context) {
        if (!TextUtils.isEmpty(mobileNo)) {
            return mobileNo;
        }
        return getPrefs(context).getString("mobile_no", "");
    }

    public void setMobileNo(Context context, String mobileNo) {
        this.mobileNo = mobileNo;
        getPrefs(context).edit().putString("mobile_no", this.mobileNo)
                .apply();
    }

    public String getEmailID(Context context) {
        if (!TextUtils.isEmpty(emailID)) {
            return emailID;
        }
        return getPrefs(context).getString("email_id", "");
    }

    public void setEmailID(Context context, String emailID) {
        this.emailID = emailID;
        getPrefs(context).edit().putString("email_id", this.emailID)
                .apply();
    }

    public void deleteProfile(Context context) {
        setProfileName(context, "");
        setMobileNo(context, "");
        setEmailID(context, "");
    }

    public void storeProfile(Context context, String profileName, String mobileNo, String emailID) {
        setProfileName(context, profileName);
        setMobileNo(context, mobileNo);
        setEmailID(context, emailID);
    }

    public String getStringValue(Context context, String key) {

        return getPrefs(context).getString(key, "");
    }

    /**
     * Writes to the same user_prefs file, so a key of profile_name here changes the stored name
     * but not the cached profileName field, which getProfileName returns first while it is
     * non-empty.
     */
    public void setStringValue(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value)
                .apply();
    }
}
