/*
 * Holds names and schema versions for two Realm files and builds each RealmConfiguration once,
 * caching it in a static field so later calls get the same object. The main file app.realm at
 * version 5 upgrades through the Migration class, while notifications.realm at version 1 is
 * deleted and recreated whenever its schema needs migrating, losing the notifications stored in
 * it.
 */
package com.sollatec.vts.smarttrack.helper;

import android.content.Context;

import com.sollatec.vts.smarttrack.model.Migration;

import io.realm.RealmConfiguration;

public class RealmHelper {


    public static final String REALM_SCHEMA_NAME = "app.realm";
    public static final String REALM_NOTIFICATIONS_SCHEMA_NAME = "notifications.realm";
    /**
     * Raising this number means Migration must handle the step from the previous version to the
     * new one.
     */
    public static final int REALM_SCHEMA_VERSION = 5;
    public static final int REALM_NOTIFICATIONS_SCHEMA_VERSION = 1;

    private static RealmHelper ourInstance = new RealmHelper();

    public static RealmHelper getInstance() {
        return ourInstance;
    }

    private RealmHelper() {
    }

    private static RealmConfiguration realmConfiguration;
    private static RealmConfiguration notificationsRealmConfiguration;
    public static RealmConfiguration getRealmConfiguration(Context context) {
        // Built only on the first call; the builder settings are fixed, so every call returns an
        // identical configuration.
        if (realmConfiguration == null) {
            realmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(REALM_SCHEMA_VERSION)
                    .name(REALM_SCHEMA_NAME)
                    .migration(new Migration())
                    .build();
        }
        return realmConfiguration;
    }

    public static RealmConfiguration getNotificationsRealmConfiguration(Context context) {
        if (notificationsRealmConfiguration == null) {
            notificationsRealmConfiguration = new RealmConfiguration.Builder()
                    .schemaVersion(REALM_NOTIFICATIONS_SCHEMA_VERSION)
                    .name(REALM_NOTIFICATIONS_SCHEMA_NAME)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }
        return notificationsRealmConfiguration;
    }
}
