package io.realm;

/**
 * Stands in for Realm's RealmMigration. The in-memory stores start empty at their configured
 * version, so nothing ever calls migrate (see RealmConfiguration).
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
