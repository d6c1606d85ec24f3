package io.realm;

/** Stands in for Realm's DynamicRealm, of which migrations only read the schema. */
public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
