/*
 * Upgrades the stored Realm schema one version step at a time. Each if block checks oldVersion,
 * changes tables, then raises oldVersion so that the next block runs in the same call. Starting at
 * 1 creates Client, adds Vehicle.dateTime and speed, then runs the version 4 step. Starting at 3
 * only adds Vehicle.speed before that step.
 */
package com.sollatec.vts.smarttrack.model;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 1) {
            // userId is the primary key of Client, so no two Client rows can share a userId.
            schema.create("Client")
                    .addField("clientName", String.class)
                    .addField("compID", String.class)
                    .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("userName", String.class)
                    .addField("userPassword", String.class)
                    .addField("userType", String.class)
                    .addField("selected", boolean.class);
            oldVersion++;
        }
        if (oldVersion == 2) {
            schema.get("Vehicle")
                    .addField("dateTime", String.class, null)
                    .addField("speed", String.class, null);
            // "speed" is already added here, so step 3 is skipped
            oldVersion++;
            oldVersion++;
        }
        if (oldVersion == 3) {
            schema.get("Vehicle")
                    .addField("speed", String.class, null);
            oldVersion++;
        }
        // This last step does not raise oldVersion. Any step added below it needs an increment
        // here first, or it would never match.
        if (oldVersion == 4) {
            schema.get("Vehicle")
                    .addField("deviceType", String.class, null);
            schema.get("VehicleDetails")
                    .addField("coolant", String.class)
                    .addField("seatBelt", int.class)
                    .addField("fuel", String.class)
                    .addField("mil", String.class)
                    .addField("mileage", String.class)
                    .addField("range", String.class)
                    .addField("trip", String.class)
                    .addField("odometer", String.class)
                    .addField("deviceType", String.class);
        }
    }
}
