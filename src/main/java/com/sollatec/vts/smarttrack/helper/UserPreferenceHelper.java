/*
 * Eager singleton over the default Realm that tracks which stored User is the current one, marked
 * by isLastLoggedIn. getUser caches that row and queries again when the cache is null or its flag
 * has been cleared. logoutUsers clears the flag on every row, and deleteProfile blanks the email,
 * profile name and mobile number of a named user inside one transaction. getUserName caches the
 * name in its own field.
 */
package com.sollatec.vts.smarttrack.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollatec.vts.smarttrack.model.User;

import io.realm.Realm;
import io.realm.RealmResults;

public class UserPreferenceHelper {
    private static UserPreferenceHelper ourInstance = new UserPreferenceHelper();
    private SharedPreferences userPrefs;
    private String userName;
    private String userId;
    private String subUserId;
    private String userType;
    private String password;
    private Realm realm;
    private User user;

    public static UserPreferenceHelper getInstance() {
        return ourInstance;
    }

    private UserPreferenceHelper() {
        realm = Realm.getDefaultInstance();
    }

    public String getUserName(Context context) {
        if (TextUtils.isEmpty(userName)) {
            // Once non-empty, this value is returned without consulting Realm again, even after
            // getUser switches to another row.
            userName = getUser(context).getUsername();
        }
        return userName;
    }

    public User getUser(Context context) {
        if(realm == null){
            realm = Realm.getDefaultInstance();
        }
        // If no row is flagged, null is returned and kept, so the next call queries again.
        if (user == null) {
            user = realm.where(User.class).equalTo("isLastLoggedIn", true).findFirst();
        } else {
            // Realm objects are live, so a cached row whose flag was cleared by logoutUsers reads
            // false here and the query runs again to find the newly flagged user.
            if (!user.isLastLoggedIn()) {
                user = realm.where(User.class).equalTo("isLastLoggedIn", true).findFirst();
            }
        }
        return user;
    }

    public void logoutUsers(Context context){
        if(realm == null){
            realm = Realm.getDefaultInstance();
        }
        // The flags are written inside a transaction, as Realm rejects changes to managed objects
        // outside one.
        realm.beginTransaction();
        RealmResults<User> userLists = realm.where(User.class).findAll();
        if(userLists != null && userLists.size()>0){
            for(int i=0;i< userLists.size();i++){
                userLists.get(i).setLastLoggedIn(false);
            }
        }
        realm.commitTransaction();
    }

    public void deleteProfile(Context context, String username) {
        if(realm == null){
            realm = Realm.getDefaultInstance();
        }
        realm.beginTransaction();
        try {
            User mUser = getUser(context);
            // The current user is kept when its username matches ignoring case; otherwise the
            // username is looked up with an exact, case-sensitive match.
            if(!mUser.getUsername().equalsIgnoreCase(username)){
                mUser = realm.where(User.class).equalTo("username", username).findFirst();
            }
            mUser.setEmailId("");
            mUser.setProfileName("");
            mUser.setMobileNo("");
            realm.commitTransaction();
        } catch (RuntimeException e) {
            // No such user: the write is put back, not left open
            realm.cancelTransaction();
            throw e;
        }
    }

}
